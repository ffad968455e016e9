package me.galnolix.vidvlivenesssdk.services.model;

/** An error of a server call, as ErrorMapper reads it. */
public class LivenessError {
    /**
     * A VIDVLivenessConstants code as ErrorMapper sets it, not the HTTP status.
     */
    private final int errorCode;
    private final String errorMessage;

    public LivenessError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
