package com.zenvonix.faceoff.liveness.common;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Size;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The camera source: opens the camera of the chosen facing, shows its preview and hands each NV21
 * preview frame to the processor, as a buffer in write mode (position at its end) with its size and
 * rotation.
 */
@SuppressWarnings("deprecation")
public class PreviewFrame {
    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * 640x480 until start() reads the camera's own preview size.
     */
    private Size size = new Size(640, 480);
    private FrameAnalyzer processor;

    public PreviewFrame(Activity activity, GraphicOverlay graphicOverlay) {
        this.activity = activity;
        this.graphicOverlay = graphicOverlay;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public synchronized void setProcessor(FrameAnalyzer processor) {
        // A replaced processor is stopped before the new one takes its place.
        if (this.processor != null) {
            this.processor.stop();
        }
        this.processor = processor;
    }

    public Size getSize() {
        return size;
    }

    public Size getPreviewSize() {
        return size;
    }

    /** Opens the camera of the chosen facing and starts its preview on the given surface. */
    synchronized void start(SurfaceHolder holder) throws IOException {
        if (camera != null) return;
        // Camera 0 is used when no camera has the chosen facing.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        Camera.getCameraInfo(id, info);
        // Orientation 0, 90, 180 or 270 becomes 0..3; 270 gives 3.
        final int rotation = info.orientation / 90;
        camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        // The default size stays when the camera reports none or a zero width.
        if (parameters.getPreviewSize() != null && parameters.getPreviewSize().width > 0) {
            size = new Size(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
        }
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                deliver(data, rotation);
            }
        });
        camera.startPreview();
    }

    /**
     * Synchronized with setProcessor and release, so the processor can't be swapped mid-frame.
     */
    private synchronized void deliver(byte[] data, int rotation) {
        if (processor == null || data == null) return;
        // Copied into a buffer of its own; put() leaves the position at the end, and consumers
        // rewind.
        ByteBuffer buffer = ByteBuffer.allocate(data.length);
        buffer.put(data);
        try {
            processor.processFrame(buffer, new FrameData(size.getWidth(), size.getHeight(), rotation), graphicOverlay);
        } catch (Exception e) {
            android.util.Log.e("PreviewFrame", "Frame not processed", e);
        }
    }

    public synchronized void stop() {
        if (camera != null) {
            // The callback is cleared before release, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void release() {
        stop();
        // Unlike stop(), release also stops and drops the processor.
        if (processor != null) {
            processor.stop();
            processor = null;
        }
    }
}
