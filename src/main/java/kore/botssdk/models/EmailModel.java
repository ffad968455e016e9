package kore.botssdk.models;

/** An e-mail of the mail lookup. */
public class EmailModel {
    private String desc;
    private String dateFormat;
    private String from;
    private String subject;
    private String[] attachments;

    public String getDesc() {
        return desc;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getFrom() {
        return from;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Returns the array itself, so a caller's changes alter this model; it may be null.
     */
    public String[] getAttachments() {
        return attachments;
    }
}
