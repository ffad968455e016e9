/*
 * Contract each emulator heuristic implements: it returns a flag plus details and may throw
 * IOException, which EmulatorCheckerImpl catches along with any other Throwable.
 */
package com.calnevia.live.core.emulator_checker.checkers

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import java.io.IOException

internal interface Checker {

    @Throws(IOException::class)
    fun check(
        characteristics: CameraCharacteristics?,
        cameraInfo: Camera2CameraInfo?
    ): Pair<Boolean, Map<String, Any>>

}
