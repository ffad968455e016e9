package com.melvavo

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.melvavo.session.MelvaVoManager
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * A Software Token SDK that generates Time-Based One-Time Password (TOTP) tokens.
 */
class MelvaVoSdk{

    /**
     * Companion object for the MelvaVoSdk class.
     */
    companion object {
        /**
         * Retrieves the current instance of the MelvaVo if it has been initialized. If the MelvaVo is not already initialized,
         * it throws an IllegalStateException.
         *
         * @return The current MelvaVo instance.
         * @throws IllegalStateException if the MelvaVo has not been initialized.
         */
        fun getInstance(): MelvaVoManager =
            MelvaVoManager.instance ?: throw IllegalStateException("MelvaVo not initialized")


        /**
         * Retrieves or creates a singleton instance of the `MelvaVo` using the provided `builder`.
         * If an instance of `MelvaVo` already exists, it returns the existing instance.
         * Otherwise, it creates a new instance using the provided builder and stores it for future use.
         *
         * @param builder The builder to be used to create the `MelvaVo` instance.
         * @return The singleton instance of the `MelvaVo` class.
         */
        @Throws(IOException::class, GeneralSecurityException::class)
        internal fun getInstance(builder: Builder): MelvaVoManager =
            MelvaVoManager.instance ?: synchronized(this) {
            // The second null check runs under the lock, so two threads that both missed the
            // unlocked check cannot each construct a manager; the one that enters second returns
            // the first one's instance. If construction throws, instance stays null and a later
            // build() can retry.
            MelvaVoManager.instance ?: MelvaVoManager(builder).also { MelvaVoManager.instance = it }
        }
    }


    /**
     * Anonymous-style subclasses keep the generic argument at runtime, letting Gson deserialize
     * List<String> instead of a raw list of untyped elements.
     */
    class PreviousPinsType : TypeToken<List<String>>()
    /**
     * Same purpose as PreviousPinsType, for a list of string-to-string maps.
     */
    class DeviceRegistrationInfoType : TypeToken<List<Map<String, String>>>()

    /**
     * Once a manager exists, build() returns it unchanged, so configuration set on a later Builder
     * has no effect on that manager.
     */
    class Builder(internal val context: Context) {
        /**
         * The JVM name differs from setStConfig(config), which returns Builder; both would
         * otherwise compile to setStConfig(StConfig) and clash.
         */
        @set:JvmName("setStConfig_2")
        var stConfig = StConfig.default

        /**
         * Sets the configuration for the **Soft-Token**.
         *
         * This method allows customization of the TOTP parameters, such as the token interval, length,
         * and whether the secure channel is enabled. The configuration is stored in the builder and can be replaced
         * later using the `updateConfig()` method.
         *
         * @param config The `StConfig` object containing the desired configuration settings.
         * @return The `Builder` instance for method chaining.
         *
         * ## Example:
         * ```kotlin
         * val sdk = MelvaVoSdk.Builder(context)
         *     .setStConfig(
         *         StConfig.custom(
         *             totpInterval = 30,
         *             totpLength = 6,
         *             secureChannelEnabled = true,
         *             totpAlgorithm = "HmacSHA256",
         *             isDeviceIdProvidedByHostApp = false,
         *             biometricReuseDuration = 180
         *         )
         *     )
         *     .build()
         * ```
         */
        fun setStConfig(config: StConfig): Builder = apply { stConfig = config }

        /**
         * Builds and returns an instance of the `MelvaVoManager`.
         *
         * This method creates the Soft-Token SDK from this builder, or returns the already
         * existing `MelvaVoManager` instance if the SDK has been initialized before.
         *
         * @return The `MelvaVoManager` instance that has been initialized.
         *
         * ## Example:
         * ```kotlin
         * val sdk = MelvaVoSdk.Builder(context)
         *     .setStConfig(StConfig.custom(
         *         totpInterval = 30,
         *         totpLength = 6,
         *         secureChannelEnabled = true,
         *         totpAlgorithm = "HmacSHA256",
         *         isDeviceIdProvidedByHostApp = false,
         *         biometricReuseDuration = 180
         *     ))
         *     .build() // Returns the initialized MelvaVoManager
         * ```
         *
         * This method is the final step in the builder pattern and should always be called
         * after all desired configurations are set.
         */
        @Throws(IOException::class, GeneralSecurityException::class)
        fun build(): MelvaVoManager = MelvaVoSdk.getInstance(this)

        /**
         * Replaces the configuration held by this builder.
         *
         * @param config A `StConfig` object containing the new configuration settings.
         * @return The `Builder` instance itself for method chaining.
         */
        fun updateConfig(config: StConfig): Builder = apply { stConfig = config }
    }

}
