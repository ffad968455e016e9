/*
 * Licence failure carrying an integer status code. The code is appended to the message, so code 3
 * reads "License is not valid: statusCode=3".
 */
package com.drateria.sdk.licensing.exception;

public class LicenseValidationException extends LicenseException {

    private int mCode;

    public LicenseValidationException(String message, int code) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + ": statusCode=" + mCode;
    }
}
