package me.galnolix.vidvlivenesssdk.sdk;

/** The session ended in an error of the server, the network or the trials. */
public class ServiceFailure extends VIDVLivenessResponse {
    /**
     * A VIDVLivenessConstants error code; errorMessage is the server's own text where it sent one.
     */
    public final int errorCode;
    public final String errorMessage;
    public final VIDVLivenessResult vidvLivenessResult;

    public ServiceFailure(int errorCode, String errorMessage, VIDVLivenessResult vidvLivenessResult) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.vidvLivenessResult = vidvLivenessResult;
    }
}
