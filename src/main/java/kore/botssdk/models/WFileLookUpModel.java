package kore.botssdk.models;

/** A widget's file. */
public class WFileLookUpModel {
    private FileLookUpData data;
    private String sub_title;
    private String title;

    /**
     * May be null, so check it before reading the modified time.
     */
    public FileLookUpData getData() {
        return data;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }
}
