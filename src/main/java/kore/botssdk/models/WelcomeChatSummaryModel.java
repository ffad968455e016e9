package kore.botssdk.models;

/** A line of a welcome summary. */
public class WelcomeChatSummaryModel {
    private String summary;

    /**
     * May be null, because no default summary is supplied.
     */
    public String getSummary() {
        return summary;
    }
}
