package me.galnolix.vidvlivenesssdk.sdk;

/**
 * Error codes of the liveness SDK, as its results (BuilderError, ServiceFailure) carry them, and the
 * instruction numbers of its actions.
 */
public final class VIDVLivenessConstants {
    /** A required setting is absent or unusable (base URL, access token, bundle key, counts). */
    public static final int VIDV_LIVENESS_ERROR_INVALID_CONFIG = 1001;
    /** The server could not be reached. */
    public static final int VIDV_LIVENESS_ERROR_CONNECTION = 1002;
    /** The server refused the access token or the bundle key. */
    public static final int VIDV_LIVENESS_ERROR_UNAUTHORIZED = 1003;
    /** The server failed or answered what could not be read. */
    public static final int VIDV_LIVENESS_ERROR_SERVER_ERROR = 1004;
    /** Every trial ran out of time or lost the face. */
    public static final int VIDV_LIVENESS_ERROR_TRIALS_EXCEEDED = 1005;
    /** The server judged the uploaded actions not live. */
    public static final int VIDV_LIVENESS_ERROR_NOT_LIVE = 1006;

    /**
     * These numbers index VIDVLivenessAssetsModel's text table and fill
     * DataResponse.Data.instructions, so they must stay 1 to 5 with no gaps.
     */
    public static final int INSTRUCTION_SMILE = 1;
    public static final int INSTRUCTION_LOOK_LEFT = 2;
    public static final int INSTRUCTION_LOOK_RIGHT = 3;
    public static final int INSTRUCTION_CLOSE_EYES = 4;
    /**
     * Not a selectable action: VIDVLivenessConfig.actions() never returns it.
     */
    public static final int INSTRUCTION_FACE = 5;

    private VIDVLivenessConstants() {
    }
}
