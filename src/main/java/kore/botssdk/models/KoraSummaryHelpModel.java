package kore.botssdk.models;

/** A summary help card. */
public class KoraSummaryHelpModel {
    private String text;

    public String getText() {
        // May be null, because no default text is supplied.
        return text;
    }
}
