package kore.botssdk.models;

/** A button of a template. */
public class BotButtonModel {
    /**
     * Has no setter, and title stays null when it is absent.
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
