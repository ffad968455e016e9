package com.melvavo

/**
 * Fields are mutable and custom() writes into the shared default object, so any holder of
 * StConfig.default sees later custom() or reset calls.
 */
data class StConfig(
    var totpInterval: Int,
    var totpLength: Int,
    var totpAlgorithm: String,
    var secureChannelEnabled: Boolean = true,
    @set:JvmName("setDeviceIdProvidedByHostApp")
    var isDeviceIdProvidedByHostApp: Boolean = true,
    var biometricReuseDuration: Int = 0
) {
    companion object {

        /**
         * Kept private and never handed out, so resetToOriginalDefault() always has unchanged
         * values to copy back: 30 s interval, 6 digits, HmacSHA256, 180 s reuse, both flags true.
         */
        private val defined = StConfig(
            totpInterval = 30,
            totpLength = 6,
            totpAlgorithm = "HmacSHA256",
            biometricReuseDuration = 180
        )

        /**
         * Default configuration for Soft-Token SDK.
         *
         * This provides a pre-defined configuration that includes:
         * - TOTP interval of 30 seconds.
         * - TOTP length of 6 digits.
         * - Secure channel enabled with a 3-minute biometric reuse duration.
         *
         * Example:
         * ```kotlin
         * val defaultConfig = StConfig.default
         * ```
         */
        @JvmField
        val default = defined.copy()

        /**
         * Creates a custom configuration for Soft-Token SDK.
         *
         * This allows you to customize the Time-based One-Time Password (TOTP) settings,
         * including interval, length, algorithm, secure channel, and biometric reuse duration.
         * The values are written into the shared default configuration, which is returned.
         *
         * @param totpInterval Time interval in seconds for TOTP generation.
         * @param totpLength Length of the TOTP code.
         * @param secureChannelEnabled Whether secure channel is enabled (+ve) or disabled (-ve).
         * @param totpAlgorithm Set the hashing algorithm for TOTP generation.
         * @param isDeviceIdProvidedByHostApp Set to true if your app provides the Device Identifier.
         * @param biometricReuseDuration Duration in seconds for biometric authentication reuse before requiring re-authentication.
         *
         * Example:
         * ```kotlin
         * val customConfig = StConfig.custom(45, 8, true, "HmacSHA512", true, 180)
         * ```
         */
        fun custom(
            totpInterval: Int,
            totpLength: Int,
            secureChannelEnabled: Boolean,
            totpAlgorithm: String,
            isDeviceIdProvidedByHostApp: Boolean,
            biometricReuseDuration: Int
        ): StConfig = default.apply {
            // Each call overwrites the one shared instance rather than creating a new StConfig;
            // two configs from custom() are the same object and hold the last values written.
            this.totpInterval = totpInterval
            this.totpLength = totpLength
            this.totpAlgorithm = totpAlgorithm
            this.secureChannelEnabled = secureChannelEnabled
            this.isDeviceIdProvidedByHostApp = isDeviceIdProvidedByHostApp
            this.biometricReuseDuration = biometricReuseDuration
        }

        /**
         * Reset the configurations to the original defaults.
         */
        fun resetToOriginalDefault() {
            // Copies field by field because default is a val that the earlier custom() results
            // still reference; those references now see the original values again.
            default.apply {
                this.totpInterval = defined.totpInterval
                this.totpLength = defined.totpLength
                this.totpAlgorithm = defined.totpAlgorithm
                this.secureChannelEnabled = defined.secureChannelEnabled
                this.isDeviceIdProvidedByHostApp = defined.isDeviceIdProvidedByHostApp
                this.biometricReuseDuration = defined.biometricReuseDuration
            }
        }


    }
}
