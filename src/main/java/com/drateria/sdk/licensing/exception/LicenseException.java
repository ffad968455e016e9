package com.drateria.sdk.licensing.exception;

public class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }

    /**
     * With only a cause, getMessage gives the cause's toString.
     */
    public LicenseException(Throwable cause) {
        super(cause);
    }
}
