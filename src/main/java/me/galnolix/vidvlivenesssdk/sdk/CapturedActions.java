package me.galnolix.vidvlivenesssdk.sdk;

/** One passed action's frame (Base64 JPEG), sent as it is captured. */
public class CapturedActions extends VIDVLivenessResponse {
    /**
     * One response per passed action, so one run can deliver several.
     */
    public final String detectedFace;

    public CapturedActions(String detectedFace) {
        this.detectedFace = detectedFace;
    }
}
