package kore.botssdk.models;

/** A contact card's person. */
public class ContactInfoModel {
    /**
     * Initials are kept as given, and nothing here derives them from name.
     */
    private String initials;
    private String name;
    private String title;

    public String getInitials() {
        return initials;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
