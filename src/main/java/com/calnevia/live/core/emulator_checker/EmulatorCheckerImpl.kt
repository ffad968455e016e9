/*
 * Runs five named emulator heuristics in turn and collects each one's flag and detail log into one
 * flat map. The verdict comes only from the build and runtime heuristics. The camera and file
 * heuristics are reported but do not change it.
 */
package com.calnevia.live.core.emulator_checker

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import com.calnevia.live.core.emulator_checker.checkers.BuildParametersChecker
import com.calnevia.live.core.emulator_checker.checkers.Checker
import com.calnevia.live.core.emulator_checker.checkers.EmulatorFilesChecker
import com.calnevia.live.core.emulator_checker.checkers.MissingCameraCharacteristicsChecker
import com.calnevia.live.core.emulator_checker.checkers.MissingCameraOrientationChecker
import com.calnevia.live.core.emulator_checker.checkers.RuntimeParametersChecker
import com.calnevia.live.logging.PureLiveLogger

internal class EmulatorCheckerImpl : EmulatorChecker {

    companion object {
        private const val BUILD_SETTINGS = "build_settings"
        private const val MISSING_ORIENTATION = "missing_orientation"
        private const val MISSING_CHARACTERISTICS = "missing_characteristics"
        private const val RUNTIME_PARAMETERS = "runtime_parameters"
        private const val EMULATOR_FILES = "emulator_files"
        private const val RESULT = "result"
        private const val LOG_SUFFIX = "_log"

        /**
         * Held in the companion and built on first use, so all instances share these checker
         * objects; mapOf keeps insertion order, which is the order the checks run in.
         */
        private val checks : Map<String, Checker> by lazy {
            mapOf(
                BUILD_SETTINGS to BuildParametersChecker(),
                MISSING_ORIENTATION to MissingCameraOrientationChecker(),
                MISSING_CHARACTERISTICS to MissingCameraCharacteristicsChecker(),
                RUNTIME_PARAMETERS to RuntimeParametersChecker(),
                EMULATOR_FILES to EmulatorFilesChecker()
            )
        }
    }


    override suspend fun check(
        characteristics: CameraCharacteristics?,
        cameraInfo: Camera2CameraInfo?,
        ozLogger: PureLiveLogger
    ): Pair<Boolean, Map<String, Any>> {
        // Each successful check adds two entries, for example "build_settings" to its flag and
        // "build_settings_log" to its details, flattened into one map.
        val checksResultsMap = checks.map { (checkId, checker) ->
            try {
                val (isEmulator, checkLog) = checker.check(characteristics, cameraInfo)
                listOf(
                    checkId to isEmulator,
                    checkId + LOG_SUFFIX to checkLog
                )
            } catch (t: Throwable) {
                ozLogger.logError("Emulator checker $checkId: thrown error ${t.message}")
                // A failing check adds no entries, so its keys are missing from the result rather
                // than set to false.
                listOf()
            }

        }.flatten().toMap()

        // A missing or non-Boolean entry counts as false, so if either of these two checks threw,
        // the verdict is false.
        val buildSettings = (checksResultsMap[BUILD_SETTINGS] as? Boolean) ?: false
        val runtimeParameters = (checksResultsMap[RUNTIME_PARAMETERS] as? Boolean) ?: false

        val result = buildSettings && runtimeParameters
        // The verdict is also stored under "result" next to the per-check entries.
        val resultMap = checksResultsMap + mapOf(RESULT to result)
        return Pair(result, resultMap)
    }
}
