package com.drateria.sdk.fourf.camera;

/** A camera that cannot be used; code 1 for camera2, 2 for the legacy camera. */
public class FourFCameraException extends Exception {
    private final int code;

    /**
     * Only the class comment limits code to 1 or 2; the constructor accepts any int.
     */
    public FourFCameraException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
