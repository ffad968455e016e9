package com.drateria.sdk.core.http;

/**
 * A non-2xx answer; the code is the HTTP status.
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        // The message is the status plus the text passed in, for example "HTTP 404 Not found".
        super("HTTP " + code + " " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
