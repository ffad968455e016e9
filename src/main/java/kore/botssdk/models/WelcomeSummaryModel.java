package kore.botssdk.models;

/** A welcome summary card. */
public class WelcomeSummaryModel {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    /**
     * title and message are independent, and either may be null.
     */
    public String getMessage() {
        return message;
    }
}
