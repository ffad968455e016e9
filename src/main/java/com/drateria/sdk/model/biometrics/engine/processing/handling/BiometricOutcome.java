package com.drateria.sdk.model.biometrics.engine.processing.handling;

/**
 * The verdict on a result: success, a failure, or (not success, error) an error.
 */
public class BiometricOutcome {
    private final boolean success;
    private final boolean isError;
    private final int code;
    private final String description;

    /**
     * Never an error, because isError is false.
     */
    public BiometricOutcome(boolean success, int code, String description) {
        this(success, false, code, description);
    }

    /**
     * An error is success false with isError true. Code and description are kept as given.
     */
    public BiometricOutcome(boolean success, boolean isError, int code, String description) {
        this.success = success;
        this.isError = isError;
        this.code = code;
        this.description = description;
    }

    public boolean getSuccess() {
        return success;
    }

    public boolean getIsError() {
        return isError;
    }

    public int getCode() {
        return code;
    }

    public String getStrDescription() {
        return description;
    }
}
