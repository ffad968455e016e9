package me.galnolix.vidvocrsdk.sdk;

public interface VIDVOCRListener {
    /**
     * Receives every response, both images captured on the way and the outcome.
     */
    void onOCRResult(VIDVOCRResponse vidvocrResponse);
}
