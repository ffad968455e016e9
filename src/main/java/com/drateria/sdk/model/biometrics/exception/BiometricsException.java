package com.drateria.sdk.model.biometrics.exception;

/**
 * Carries an integer code from the constants below. Codes are not contiguous: NO_ERROR is -1,
 * ERROR_TIMEOUT is -10000 and ERROR_SAMPLER_INITIALIZATION is 100, so callers must compare against
 * the named constants, not ranges.
 */
public class BiometricsException extends Exception {

    public static final int NO_ERROR = -1;

    public static final int ERROR_UNKNOWN = 0;
    /**
     * Initialization process error
     */
    public static final int ERROR_INITIALIZATION = 1;

    /**
     * Some probably recoverable unhandled exception was caught during processing
     */
    public static final int ERROR_CAUSED_BY_UNCHECKED_EXCEPTION = 2;

    /**
     * Processing failed during subject detection.
     * Most probably will not be recoverable.
     */
    public static final int ERROR_DETECTING_SUBJECT_EXCEPTION = 3;

    public static final int ERROR_DETECTING_METHOD_NOT_FOUND = 4;

    public static final int ERROR_DIGESTING_EXCEPTION = 5;
    public static final int ERROR_DIGESTING_METHOD_NOT_FOUND = 6;

    /**
     * After several attempts to digest were unsuccessful
     */
    public static final int ERROR_DIGESTING_RETRIES_EXCEEDED = 7;

    /**
     * Error occurred when processing timeout was exceeded.
     */
    public static final int ERROR_TIMEOUT = -10000;

    /**
     * If the config or its version is not supported by descriptor or sampler
     */
    public static final int ERROR_UNSUPPORTED_CONGIF = 8;

    /**
     * If there was something wrong with the template, e.g. it was missing, invalid or did not match config
     */
    public static final int ERROR_TEMPLATE_HANDLING = 9;

    /**
     * If the BiometricImageSensor had an exception during initialization
     */
    public static final int ERROR_SAMPLER_INITIALIZATION = 100;

    private final int code;

    /**
     * A message-only exception always gets ERROR_UNKNOWN (0), not NO_ERROR.
     */
    public BiometricsException(String e) {
        super(e);
        code = ERROR_UNKNOWN;
    }

    public int getErrorCode() {
        return code;
    }
    public BiometricsException(Throwable throwable, int errorCode) {
        super(throwable);
        this.code = errorCode;
    }

    public BiometricsException(String descriptor, int errorCode) {
        super(descriptor);
        this.code = errorCode;
    }

    public BiometricsException(String descriptor, Throwable throwable, int errorCode) {
        super(descriptor, throwable);
        this.code = errorCode;
    }
}
