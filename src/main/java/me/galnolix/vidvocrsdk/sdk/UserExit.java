package me.galnolix.vidvocrsdk.sdk;

import com.google.gson.JsonObject;

/** The user left the run at the given step. */
public class UserExit extends VIDVOCRResponse {
    /**
     * Both fields are kept as passed, and neither is checked for null.
     */
    private final String step;
    private final JsonObject data;

    public UserExit(String step, JsonObject data) {
        this.step = step;
        this.data = data;
    }

    public String getStep() {
        return step;
    }

    public JsonObject getData() {
        return data;
    }
}
