package me.galnolix.vidvocrsdk.sdk;

import com.google.gson.JsonObject;

/** The run ended with the server's OCR result (null in capture-only mode). */
public class Success extends VIDVOCRResponse {
    /**
     * getData can return null, so check it before reading fields.
     */
    private final JsonObject data;

    public Success(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
