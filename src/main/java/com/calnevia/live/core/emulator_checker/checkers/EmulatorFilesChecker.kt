/*
 * Probes the filesystem for paths and kernel text tied to emulators by running five named probes.
 * The verdict is positive when any one finds something, and each probe's own flag is returned as
 * well.
 */
package com.calnevia.live.core.emulator_checker.checkers

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import java.io.File
import java.io.FileInputStream

internal class EmulatorFilesChecker : Checker {

    companion object {
        private val QEMU_DRIVERS = arrayOf("goldfish")
        private val GENY_FILES = arrayOf("/dev/socket/genyd", "/dev/socket/baseband_genyd")
        private val PIPES = arrayOf("/dev/socket/qemud", "/dev/qemu_pipe")
        private val X86_FILES = arrayOf(
            "ueventd.android_x86.rc", "x86.prop", "ueventd.ttVM_x86.rc",
            "init.ttVM_x86.rc", "fstab.ttVM_x86", "fstab.vbox86",
            "init.vbox86.rc", "ueventd.vbox86.rc"
        )
        private val ANDY_FILES = arrayOf("fstab.andy", "ueventd.andy.rc")
        private val NOX_FILES = arrayOf("fstab.nox", "init.nox.rc", "ueventd.nox.rc")

        /**
         * Each entry is a no-argument Boolean probe, and its name becomes a key in the detail map
         * returned by check.
         */
        private val checkersMap = mapOf(
            "ANDY_FILES" to { checkFiles(ANDY_FILES) },
            "NOX_FILES" to { checkFiles(NOX_FILES) },
            "QEMU_FILES" to ::checkQEmuDrivers,
            "PIPES" to { checkFiles(PIPES) },
            "X86_FILES" to { checkFiles(X86_FILES) }
        )

        /**
         * Stops at the first path that exists and returns true; an empty array returns false.
         */
        private fun checkFiles(targets: Array<String>): Boolean {
            for (pipe in targets) {
                val qemu_file = File(pipe)
                if (qemu_file.exists()) return true
            }
            return false
        }

        /**
         * exist goldfish
         */
        private fun checkQEmuDrivers(): Boolean {
            // Tries each file in order and returns true as soon as one contains a QEMU_DRIVERS
            // entry; missing, unreadable or failing files are skipped.
            for (fileName in arrayOf("/proc/tty/drivers", "/proc/cpuinfo")) {
                val file = File(fileName)
                if (file.exists() && file.canRead()) {
                    try {
                        // Only one read of at most 1024 bytes is made, so text beyond that is not
                        // searched, and unfilled bytes stay zero.
                        val buf = ByteArray(1024)
                        FileInputStream(file).use { fis ->
                            fis.read(buf)
                        }
                        val content = String(buf)
                        for (key in QEMU_DRIVERS) {
                            if (content.contains(key)) return true
                        }
                    } catch (t: Throwable) {
                        //ignore, continue
                    }
                }
            }
            return false
        }
    }


    override fun check(
        characteristics: CameraCharacteristics?,
        cameraInfo: Camera2CameraInfo?
    ): Pair<Boolean, Map<String, Any>> {

        // Every probe runs on each call with no early exit, so the details always hold all five
        // flags.
        val checksMap = checkersMap.map { (k, check) ->
            k to check()
        }.toMap()

        // For example, if only PIPES is true, the result is true, with PIPES true and the other
        // four false in the details.
        val isEmulatorFilesExist = checksMap.values.any { it }
        return isEmulatorFilesExist to checksMap



    }
}
