/*
 * Flags an emulator from the device's Build properties by matching them against known prefixes,
 * suffixes and substrings. Whatever the verdict, it returns the seven raw values it inspected as
 * details.
 */
package com.calnevia.live.core.emulator_checker.checkers

import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import androidx.camera.camera2.interop.Camera2CameraInfo

internal class BuildParametersChecker : Checker {

    override fun check(
        characteristics: CameraCharacteristics?,
        cameraInfo: Camera2CameraInfo?
    ): Pair<Boolean, Map<String, Any>> {
        val buildBrand = Build.BRAND
        val buildDevice = Build.DEVICE
        val buildFingerPrint = Build.FINGERPRINT
        val buildHardware = Build.HARDWARE
        val buildModel = Build.MODEL
        val buildManufacture = Build.MANUFACTURER
        val buildProduct = Build.PRODUCT

        // The branches act as one OR: the first true condition wins and later ones are not
        // evaluated, so the result is false only if all six fail.
        val isEmulator = if (buildBrand.startsWith("generic") && buildDevice.startsWith("generic")) {
            true
        } else if (buildFingerPrint.startsWith("generic") || buildFingerPrint.startsWith("unknown")
            || buildFingerPrint.endsWith("/dev-keys")
        ) {
            true
        } else if (hardwares.any { buildHardware.contains(it) }) {
            true
        } else if (models.any { buildModel.contains(it) }) {
            true
        } else if (buildManufacture.contains("Genymotion")) {
            true
        } else if (products.any { buildProduct.contains(it) }) {
            true
        } else false
        return isEmulator to mapOf(
            "brand" to buildBrand,
            "device" to buildDevice,
            "fingerprint" to buildFingerPrint,
            "hardware" to buildHardware,
            "model" to buildModel,
            "manufacture" to buildManufacture,
            "product" to buildProduct
        )
    }

    companion object {
        /**
         * Substrings searched for in Build.HARDWARE, Build.MODEL and Build.PRODUCT respectively by
         * the branches above.
         */
        private val hardwares = listOf("goldfish", "ranchu")
        private val models = listOf("google_sdk", "Emulator", "Android SDK built for x86")
        private val products =
            listOf(
                "sdk_google",
                "google_sdk",
                "sdk",
                "sdk_x86",
                "sdk_gphone64_arm64",
                "vbox86p",
                "emulator",
                "simulator"
            )
    }
}
