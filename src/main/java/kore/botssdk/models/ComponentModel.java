package kore.botssdk.models;

public class ComponentModel {
    private PayloadOuter payload;

    /**
     * Null when absent, because no default object is created.
     */
    public PayloadOuter getPayload() {
        return payload;
    }
}
