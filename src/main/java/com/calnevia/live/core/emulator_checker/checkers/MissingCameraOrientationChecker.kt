/*
 * Flags a camera whose sensor orientation is not reported, reading it from CameraCharacteristics
 * first and Camera2CameraInfo second, and returns no details.
 */
package com.calnevia.live.core.emulator_checker.checkers

import android.hardware.camera2.CameraCharacteristics
import androidx.annotation.OptIn
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.interop.ExperimentalCamera2Interop

class MissingCameraOrientationChecker : Checker {

    companion object {
        private val ORIENTATION_KEY = CameraCharacteristics.SENSOR_ORIENTATION
    }

    @OptIn(ExperimentalCamera2Interop::class)
    override fun check(
        characteristics: CameraCharacteristics?,
        cameraInfo: Camera2CameraInfo?
    ): Pair<Boolean, Map<String, String>> {
        // With both arguments null the result is false, so a lack of camera data is not treated as
        // suspicious.
        val res = if (characteristics != null) {
            characteristics.get(ORIENTATION_KEY) == null
        } else if (cameraInfo != null) {
            cameraInfo.getCameraCharacteristic(ORIENTATION_KEY) == null
        } else false
        return res to emptyMap()
    }
}
