package kore.botssdk.models;

/** The file data of a widget file. */
public class FileLookUpData {
    /**
     * Kept as text rather than a number, so the caller does the parsing.
     */
    private String modifiedTime;

    public String getModifiedTime() {
        return modifiedTime;
    }
}
