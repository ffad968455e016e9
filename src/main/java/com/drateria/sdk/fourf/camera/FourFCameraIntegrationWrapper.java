package com.drateria.sdk.fourf.camera;

import com.drateria.sdk.fourf.engine.FourFNativeEngine;

/**
 * The camera drivers' side of the 4F engine: preview frames, focus-sweep frames, full frames and
 * fatal errors.
 */
public final class FourFCameraIntegrationWrapper {
    private FourFCameraIntegrationWrapper() {
    }

    public static void fatalError() {
        FourFNativeEngine.cameraFailed();
    }

    /** An NV21 preview frame of the resolution the engine set. */
    public static void processPreviewFrame(byte[] nv21) {
        // NV21 frames are sent with a row stride of 0, while camera2 frames pass their plane's
        // stride.
        FourFNativeEngine.previewFrame(nv21, 0);
    }

    public static void processCamera2PreviewFrame(ImagePlane[] planes, float focusDistance) {
        // Only the first plane, with its row stride, goes to the engine.
        FourFNativeEngine.previewFrame(planes[0].bytes, planes[0].rowStride);
    }

    public static void processCamera2FocusSweepFrame(ImagePlane[] planes, float focusDistance) {
        // Focus-sweep frames reach the engine exactly as preview frames do.
        FourFNativeEngine.previewFrame(planes[0].bytes, planes[0].rowStride);
    }

    /** A full-resolution JPEG; focus distance in cm, -1 when unknown. */
    public static void sendFullFrame(byte[] jpeg, float focusDistance) {
        FourFNativeEngine.fullFrame(jpeg);
    }
}
