package kore.botssdk.models;

/** "text" with its text, or "template" with the template's payload. */
public class PayloadOuter {
    private String type;
    private String text;
    private PayloadInner payload;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * For the "text" type read getText(), because this nested payload serves templates.
     */
    public PayloadInner getPayload() {
        return payload;
    }
}
