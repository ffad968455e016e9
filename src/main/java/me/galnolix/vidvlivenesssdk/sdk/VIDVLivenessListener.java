package me.galnolix.vidvlivenesssdk.sdk;

/** Receives the SDK's results and captured actions. */
public interface VIDVLivenessListener {
    /**
     * Receives every response type; tell them apart with instanceof.
     */
    void onLivenessResult(VIDVLivenessResponse livenessResponse);
}
