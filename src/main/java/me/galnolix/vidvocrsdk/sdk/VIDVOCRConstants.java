package me.galnolix.vidvocrsdk.sdk;

/** Error codes the SDK reports. */
public final class VIDVOCRConstants {
    /**
     * Boxed Integers: compare codes with equals, not ==, because Integer caches only -128..127 and
     * these are above 127.
     */
    public static final Integer VIDV_OCR_ERROR_MISSING_ACTIVITY = 1001;
    public static final Integer VIDV_OCR_ERROR_MISSING_BASE_URL = 1002;
    public static final Integer VIDV_OCR_ERROR_MISSING_ACCESS_TOKEN = 1003;
    public static final Integer VIDV_OCR_ERROR_MISSING_BUNDLE_KEY = 1004;
    public static final Integer VIDV_OCR_ERROR_SESSION_FAILED = 2001;
    public static final Integer VIDV_OCR_ERROR_OCR_FAILED = 2002;
    public static final Integer VIDV_OCR_ERROR_DATABASE = 3001;
    public static final Integer VIDV_OCR_ERROR_CAMERA_ACCESS_DENIED = 4001;

    private VIDVOCRConstants() {}
}
