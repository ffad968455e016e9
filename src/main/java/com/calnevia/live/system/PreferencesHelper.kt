/*
 * Keeps small app settings by string key, with reads that default to null or false and a
 * JSON-encoded ABFlags value.
 */
package com.calnevia.live.system

import android.content.Context
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.customization.ABFlags
import com.calnevia.live.utils.getGson

/**
 * All values live in one private SharedPreferences file named "com.calnevia.live"; writes use apply(),
 * so they reach disk asynchronously and a read right after still sees the new value in memory.
 */
object PreferencesHelper {
    const val KEY_AB_TESTING_CONFIGS = "com.calnevia.live.KEY_AB_TESTING_CONFIGS"
    const val KEY_EVENTS_CONNECTION = "events_connection"
    const val KEY_API_CONNECTION = "api_connection"
    const val KEY_DEVICE_UID = "com.calnevia.live.KEY_DEVICE_UID"
    const val KEY_DEVICE_HAS_CAMERA_ERROR_FATAL_DEVICE = "com.calnevia.live.KEY_FATAL_DEVICE"
    const val KEY_DISABLE_EXYNOS_ENCODER = "com.calnevia.live.KEY_DISABLE_EXYNOS_ENCODER"
    const val KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED = "com.calnevia.live.KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED"
    const val KEY_DEVICE_LICENSE_ID = "com.calnevia.live.KEY_DEVICE_LICENSE_ID"

    /**
     * Built on first use, so CoreInternal.context must be set before any read or write here.
     */
    private val preferences by lazy {
        CoreInternal.context.getSharedPreferences("com.calnevia.live", Context.MODE_PRIVATE)
    }

    fun getString(key: String): String? = preferences.getString(key, null)

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    /**
     * Every pair goes into one editor and is saved by a single apply(). A null value removes its
     * key, and a value that is not a String, Long or Boolean writes nothing. For example,
     * put(KEY_DEVICE_UID to "x", KEY_DEVICE_LICENSE_ID to null) stores the id and clears the
     * license in the same edit.
     */
    fun put(vararg keyValues: Pair<String, Any?>) {
        preferences.edit().apply {
            keyValues.forEach { (key, value) ->
                if (value != null) {
                    when (value) {
                        is String -> putString(key, value)
                        is Long -> putLong(key, value)
                        is Boolean -> putBoolean(key, value)
                    }
                } else {
                    remove(key)
                }
            }
            apply()
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().apply {
            putBoolean(key, value)
            apply()
        }
    }

    /**
     * Parsed again on every access. It is null when the key was never stored, and malformed JSON
     * makes Gson throw.
     */
    val abFlags: ABFlags? get() = getString(KEY_AB_TESTING_CONFIGS)?.let { getGson().fromJson(it, ABFlags::class.java) }
}
