package com.zenvonix.faceoff.liveness.common;

/**
 * Size and rotation of one camera frame.
 */
public class FrameData {
    private final int width;
    private final int height;
    private final int rotation;

    public FrameData(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        // Rotation counts quarter turns, 0 to 3, as PreviewFrame derives it from orientation / 90.
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
