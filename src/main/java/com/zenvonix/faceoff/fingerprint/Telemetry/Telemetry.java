/*
 * One telemetry event: a timestamp string, an event id, and a payload that is already a JSON
 * string. Because of that, the payload is nested as a quoted string rather than as an object when
 * a TelemetryRequest is serialised. The constants are event ids: TelemetryHelper passes
 * SCANNING_EVENT_ID itself and takes licensing ids from its caller.
 */
package com.zenvonix.faceoff.fingerprint.Telemetry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Telemetry {

    public static final String LICENSING_EVENT_ID = "201";
    public static final String SCANNING_EVENT_ID = "202";
    public static final String LIB_LOAD_FAILED = "451";
    public static final String LICENSING_EXCEPTION = "452";
    public static final String SERVER_ERROR = "453";

    @SerializedName("timestamp")
    @Expose
    private String timestamp;

    @SerializedName("eventId")
    @Expose
    private String eventId;

    @SerializedName("payload")
    @Expose
    private String payload;

    public Telemetry(String timestamp, String eventId, String payload) {
        this.timestamp = timestamp;
        this.eventId = eventId;
        this.payload = payload;
    }

    public String getEventId() {
        return eventId;
    }

    public String getPayload() {
        return payload;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
