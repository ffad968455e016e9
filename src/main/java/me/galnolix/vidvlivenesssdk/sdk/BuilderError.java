package me.galnolix.vidvlivenesssdk.sdk;

/** The configuration could not start a session. */
public class BuilderError extends VIDVLivenessResponse {
    /**
     * VIDV_LIVENESS_ERROR_INVALID_CONFIG from Builder.start, with the first failed check's
     * message.
     */
    public final int errorCode;
    public final String errorMessage;

    public BuilderError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
