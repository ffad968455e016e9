package me.galnolix.vidvlivenesssdk.services.model;

/** The decoded answer of the liveness start: the step index the server starts the screen at. */
public class LivenessStartResponse {
    /**
     * Zero when the decoded answer has no value field, Gson's default for int.
     */
    private int value;

    public int getValue() {
        return value;
    }

    /** The SDK's text decoder for its log texts; those are emptied in this tree and pass through as given. */
    public static String decodeText(Object text) {
        return String.valueOf(text);
    }
}
