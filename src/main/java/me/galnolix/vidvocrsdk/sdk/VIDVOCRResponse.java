package me.galnolix.vidvocrsdk.sdk;

/** What the SDK hands its listener: an image captured on the way, or the run's outcome. */
public abstract class VIDVOCRResponse {
}
