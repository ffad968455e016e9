package kore.botssdk.models;

/** An action of a widget. */
public class MultiAction {
    private String title;

    /**
     * May be null, because nothing here supplies a fallback title.
     */
    public String getTitle() {
        return title;
    }
}
