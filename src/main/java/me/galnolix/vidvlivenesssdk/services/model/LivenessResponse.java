package me.galnolix.vidvlivenesssdk.services.model;

import com.google.gson.annotations.SerializedName;

/** A liveness server answer: the session id in the clear and the encrypted payload (see ResponseDecoder). */
public class LivenessResponse {
    /**
     * Readable without the key, unlike data, which ResponseDecoder must open first.
     */
    @SerializedName("session_id")
    private String sessionId;
    private String data;

    public String getSessionId() {
        return sessionId;
    }

    public String getData() {
        return data;
    }
}
