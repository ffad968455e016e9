package me.galnolix.vidvocrsdk.sdk;

import com.google.gson.JsonObject;

/** A step of the run failed; data holds what the server answered before, if anything. */
public class ServiceFailure extends VIDVOCRResponse {
    /**
     * Fields are kept as passed and none is checked for null. Check data before reading it.
     */
    private final int code;
    private final String message;
    private final JsonObject data;

    public ServiceFailure(int code, String message, JsonObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getData() {
        return data;
    }
}
