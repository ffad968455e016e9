package kore.botssdk.models;

import java.util.List;

/** A quick reply: a title and payload to send, or a guide (heading and values) to show. */
public class QuickReplyTemplate {
    private String title;
    private String payload;
    private String heading_title;
    private List<String> content_value;

    public String getTitle() {
        return title;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * heading_title and content_value serve the guide form, while title and payload serve the
     * sendable form, so either pair may be null.
     */
    public String getHeading_title() {
        return heading_title;
    }

    public List<String> getContent_value() {
        return content_value;
    }
}
