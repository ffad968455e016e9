package me.galnolix.vidvocrsdk.sdk;

/** The configuration could not start a run. */
public class BuilderError extends VIDVOCRResponse {
    /**
     * One of VIDVOCRConstants' VIDV_OCR_ERROR_MISSING_* codes, as set by Builder.start.
     */
    private final int code;
    private final String message;

    public BuilderError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
