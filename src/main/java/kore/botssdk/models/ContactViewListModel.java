package kore.botssdk.models;

/** A line of a contact card: header, value and its icon. */
public class ContactViewListModel {
    private String header;
    private String image;
    private String value;

    public String getHeader() {
        return header;
    }

    /**
     * A null or empty image hides the line's icon in ContactInfoView.
     */
    public String getImage() {
        return image;
    }

    public String getValue() {
        return value;
    }
}
