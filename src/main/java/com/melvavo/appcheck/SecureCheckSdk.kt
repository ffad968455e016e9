package com.melvavo.appcheck

import android.content.Context
import app.check.core.ConfigDeserializer
import app.check.model.AppCheckConfig
import app.location.callback.SecureCheckManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

/**
 * A SecureCheck SDK that provides the singleton SecureCheckManager.
 */
class SecureCheckSdk {

    companion object {
        /**
         * Retrieves the current instance of the SecureCheckManager if it has been initialized.
         * If the SecureCheckManager is not already initialized, it throws an IllegalStateException.
         *
         * @return The current SecureCheckManager instance.
         * @throws IllegalStateException if the SecureCheckManager has not been initialized.
         */
        fun getInstance(): SecureCheckManager =
            SecureCheckManager.instance ?: throw IllegalStateException("MelvaVo SecureCheck not initialized")

        /**
         * Lets callers test for a manager without catching the IllegalStateException from
         * getInstance().
         */
        fun isInitialized() = SecureCheckManager.instance != null

        /**
         * Retrieves or creates an instance of SecureCheckManager.
         * This method ensures that only one instance of SecureCheckManager is created using a singleton pattern.
         *
         * @param appContext The application context required to initialize the SecureCheckManager.
         * @param genericConfig The configuration object for setting up the SecureCheckManager.
         * @return The singleton instance of SecureCheckManager.
         */
        @JvmStatic
        fun getInstance(appContext: Context, genericConfig: AppCheckConfig
        ): SecureCheckManager {
            // Double-checked: the unlocked read is the fast path, and the locked re-check ensures
            // only one manager is stored when threads race.
            return SecureCheckManager.instance ?: synchronized(this) {
                // Context and config are only applied on first creation; later calls return the
                // existing manager and ignore both arguments.
                SecureCheckManager.instance ?: Builder()
                    .setAppContext(appContext)
                    .setGenericConfig(genericConfig)
                    .build()
                    .also { SecureCheckManager.instance = it }
            }
        }

        /**
         * Retrieves or creates an instance of SecureCheckManager from a JSON configuration string.
         *
         * @param appContext The application context required to initialize SecureCheckManager.
         * @param configJson The JSON string representing the configuration.
         * @return The singleton instance of SecureCheckManager.
         */
        @JvmStatic
        fun getInstance(appContext: Context, configJson: String): SecureCheckManager {
            // Parsing happens before the singleton check, so invalid JSON throws even when a
            // manager already exists.
            val config: AppCheckConfig = parseConfigFromJson(configJson)
            return getInstance(appContext, config)
        }

        /**
         * Initializes or retrieves an instance of SecureCheckManager.
         *
         * @param builder The builder used to build the SecureCheckManager instance.
         * @return The singleton instance of SecureCheckManager.
         */
        fun getInstance(builder: Builder): SecureCheckManager {
            // Synchronizes on the same companion as the context/config overload, so both creation
            // paths share one lock.
            return SecureCheckManager.instance ?: synchronized(this) {
                SecureCheckManager.instance ?: SecureCheckManager(builder).also { SecureCheckManager.instance = it }
            }
        }

        /**
         * Parses the provided JSON string into a AppCheckConfig object.
         * Uses a custom deserializer for AppCheckConfig to ensure the correct structure is parsed.
         *
         * @param configJson The JSON string representing the configuration.
         * @return The parsed AppCheckConfig object.
         * @throws IllegalArgumentException If the provided JSON string is invalid or cannot be parsed.
         */
        @Throws(IllegalArgumentException::class)
        private fun parseConfigFromJson(configJson: String): AppCheckConfig {
            // A new Gson is built per call; the registered ConfigDeserializer replaces reflective
            // field mapping for AppCheckConfig.
            return try {
                val gson: Gson = GsonBuilder()
                    .registerTypeAdapter(AppCheckConfig::class.java, ConfigDeserializer())
                    .create()
                gson.fromJson(configJson, AppCheckConfig::class.java)
            } catch (e: JsonSyntaxException) {
                // Syntax errors become IllegalArgumentException to match the declared contract;
                // the cause is kept for the stack trace.
                throw IllegalArgumentException("Invalid JSON format for SecureCheckConfig ${e.message}", e)
            } catch (e: Exception) {
                // Any other failure is wrapped in RuntimeException, so callers catching only
                // IllegalArgumentException will not catch it.
                throw RuntimeException("Unexpected error while parsing SecureCheckConfig ${e.message}", e)
            }
        }

    }


    class Builder {
        var context: Context? = null
        /**
         * The JVM name avoids a clash with setGenericConfig(genericConfig), which has the same
         * parameter type but returns Builder.
         */
        @set:JvmName("setGenericConfig_2")
        var genericConfig: AppCheckConfig? = null

        fun setAppContext(applicationContext: Context) = apply { context = applicationContext }
        fun setGenericConfig(genericConfig: AppCheckConfig) = apply { this.genericConfig = genericConfig }
        /**
         * Unlike the setters this returns Unit, so it cannot be chained.
         */
        fun updateConfig(config: AppCheckConfig) { this.genericConfig = config }

        /**
         * Creates a manager without storing it in SecureCheckManager.instance; only getInstance()
         * registers the singleton.
         */
        fun build(): SecureCheckManager = SecureCheckManager(this)
    }


}
