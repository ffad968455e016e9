/*
 * Declares the single entry point that decides whether the app runs on an emulator, given optional
 * camera data and a logger for reporting failures.
 */
package com.calnevia.live.core.emulator_checker

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import com.calnevia.live.logging.PureLiveLogger

internal interface EmulatorChecker {

    /**
     * Returns the overall verdict and a per-check detail map.
     */
    suspend fun check(
        characteristics: CameraCharacteristics?,
        cameraInfo: Camera2CameraInfo?,
        ozLogger: PureLiveLogger
    ): Pair<Boolean, Map<String, Any>>

}
