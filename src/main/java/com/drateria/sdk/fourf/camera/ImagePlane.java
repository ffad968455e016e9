package com.drateria.sdk.fourf.camera;

/** One plane of a YUV frame, copied out of the camera image. */
public class ImagePlane {
    /**
     * The byte at row r, column c sits at r * rowStride + c * pixelStride.
     */
    public final byte[] bytes;
    public final int pixelStride;
    public final int rowStride;

    public ImagePlane(byte[] bytes, int pixelStride, int rowStride) {
        this.bytes = bytes;
        this.pixelStride = pixelStride;
        this.rowStride = rowStride;
    }
}
