package kore.botssdk.models;

/** A file of the file lookup. */
public class KaFileLookupModel {
    /**
     * Held as text, so parse it before comparing, because text order is not date order.
     */
    private String lastModifiedDate;
    private String sharedByDetails;
    private String fileName;

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getSharedByDetails() {
        return sharedByDetails;
    }

    public String getFileName() {
        return fileName;
    }
}
