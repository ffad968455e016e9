package me.galnolix.vidvlivenesssdk.sdk;

/** What the SDK hands its listener: Success, BuilderError, ServiceFailure, UserExit or CapturedActions. */
public abstract class VIDVLivenessResponse {
}
