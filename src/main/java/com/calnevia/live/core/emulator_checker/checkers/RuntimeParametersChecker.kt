/*
 * Runs the getprop shell command and flags the device when its system properties look like an
 * emulator or a debug build. Each output line is split into a bracketed name and value. Only
 * properties named in the two companion collections are kept, and the kept map is returned as
 * details alongside the verdict.
 */
package com.calnevia.live.core.emulator_checker.checkers

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.io.use
import kotlin.text.Charsets

class RuntimeParametersChecker : Checker {

    companion object {
        /**
         * Properties that are flagged just by being present, whatever their value.
         */
        private val SUSPICIOUS_TAGS = setOf(
            "[qemu.sf.fake_camera]",
            "[ro.kernel.qemu.avd_name]",
        )

        /**
         * Properties flagged only when their bracketed value equals the one given here, so
         * [ro.secure] is flagged for [0] but not for [1].
         */
        private val SUSPICIOUS_VALUES = hashMapOf(
            "[ro.debuggable]" to "[1]",
            "[ro.secure]" to "[0]",
            "[ro.build.characteristics]" to "[emulator]",
            "[ro.product.build.tags]" to "[dev-keys]",
            "[ro.build.type]" to "[userdebug]",
            "[ro.build.user]" to "[android-build]"
        )
    }

    @Throws(IOException::class)
    override fun check(
        characteristics: CameraCharacteristics?,
        cameraInfo: Camera2CameraInfo?
    ): Pair<Boolean, Map<String, String>> {
        return BufferedReader(InputStreamReader(Runtime.getRuntime().exec("getprop").inputStream, Charsets.UTF_8)).use { reader ->
            // getprop prints lines of the form "[name]: [value]"
            val match = reader.readLines().mapNotNull {
                // The split is on every colon, so for "[ro.secure]: [0]" name is "[ro.secure]" and
                // value is " [0]" with a leading space; text after a second colon is dropped.
                val parts = it.split(":")
                if (parts.size > 1) {
                    val name = parts[0]
                    val value = parts[1]
                    if (SUSPICIOUS_TAGS.contains(name) || SUSPICIOUS_VALUES.containsKey(name)) {
                        name to value
                    } else null
                } else null
            }.toMap()
            // An empty map gives false, and the check stops at the first suspicious match.
            val analyzerResult: Boolean =
                match.isNotEmpty() && match.any { (name, value) ->
                    val contains = SUSPICIOUS_TAGS.contains(name)
                    // trim removes the leading space left by the split so that " [0]" compares
                    // equal to "[0]".
                    contains || SUSPICIOUS_VALUES[name] == value.trim()
                }
            analyzerResult to match
        }
    }
}
