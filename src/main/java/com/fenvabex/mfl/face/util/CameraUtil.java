package com.fenvabex.mfl.face.util;

import android.hardware.Camera;

/** Hardware check of the device: the face capture needs a front camera. */
public final class CameraUtil {
    private CameraUtil() {
    }

    /**
     * False on a device with no front camera, including one with no cameras at all.
     */
    @SuppressWarnings("deprecation")
    public static boolean isCompatible() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first front camera found.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
