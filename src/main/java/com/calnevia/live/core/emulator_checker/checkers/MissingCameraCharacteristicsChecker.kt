/*
 * Flags a camera as suspicious when any of seven sensor characteristics comes back null. check
 * reads them from the raw CameraCharacteristics when given, otherwise through Camera2CameraInfo.
 * It returns the verdict with an empty details map.
 */
package com.calnevia.live.core.emulator_checker.checkers

import android.hardware.camera2.CameraCharacteristics
import androidx.annotation.OptIn
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.interop.ExperimentalCamera2Interop

class MissingCameraCharacteristicsChecker : Checker {

    companion object {
        /**
         * A null value for any single one of these keys is enough for check to return true.
         */
        private val expectedCharacteristics = listOf(
            CameraCharacteristics.SENSOR_BLACK_LEVEL_PATTERN,
            CameraCharacteristics.SENSOR_COLOR_TRANSFORM1,
            CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE,
            CameraCharacteristics.SENSOR_INFO_MAX_FRAME_DURATION,
            CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE,
            CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL,
            CameraCharacteristics.SENSOR_MAX_ANALOG_SENSITIVITY,
        )
    }

    @OptIn(ExperimentalCamera2Interop::class)
    override fun check(
        characteristics: CameraCharacteristics?,
        cameraInfo: Camera2CameraInfo?
    ): Pair<Boolean, Map<String, String>> {
        // Raw characteristics take precedence over cameraInfo, and with neither supplied the
        // result is false, so absent input never flags the camera.
        val res = if (characteristics != null) {
            expectedCharacteristics.any { characteristics.get(it) == null }
        } else if (cameraInfo != null) {
            expectedCharacteristics.any { cameraInfo.getCameraCharacteristic(it) == null }
        } else false
        return res to emptyMap()
    }
}
