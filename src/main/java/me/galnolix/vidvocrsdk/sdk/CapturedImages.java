package me.galnolix.vidvocrsdk.sdk;

import me.galnolix.vidvocrsdk.viewmodel.CapturedImageData;

/** One side of the document was captured; sent before the run's outcome. */
public class CapturedImages extends VIDVOCRResponse {
    /**
     * Holds the reference it was given; it is not copied here.
     */
    private final CapturedImageData images;

    public CapturedImages(CapturedImageData images) {
        this.images = images;
    }

    public CapturedImageData getImages() {
        return images;
    }
}
