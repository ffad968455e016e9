package me.galnolix.vidvlivenesssdk.sdk;

/** The server judged the session live. */
public class Success extends VIDVLivenessResponse {
    /**
     * The verdict as the server answered the upload, ids included.
     */
    public final VIDVLivenessResult vidvLivenessResult;

    public Success(VIDVLivenessResult vidvLivenessResult) {
        this.vidvLivenessResult = vidvLivenessResult;
    }
}
