package me.galnolix.vidvocrsdk.viewmodel;

/** One captured side of the document: its label and the JPEG as Base64. */
public class CapturedImageData {
    private final String imageLabel;
    private final String capturedImage;

    /**
     * Both values are stored as given; nothing here checks them for null.
     */
    public CapturedImageData(String imageLabel, String capturedImage) {
        this.imageLabel = imageLabel;
        this.capturedImage = capturedImage;
    }

    public String getImageLabel() {
        return imageLabel;
    }

    public String getCapturedImage() {
        return capturedImage;
    }
}
