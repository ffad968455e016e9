package com.drateria.sdk.model.exception;

public class SDKInitializationException extends Exception {
    public SDKInitializationException(String message) {
        super(message);
    }

    /**
     * With only a cause, getMessage gives the cause's toString.
     */
    public SDKInitializationException(Throwable cause) {
        super(cause);
    }

    public SDKInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
