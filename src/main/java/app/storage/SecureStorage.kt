package app.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The soft token's app-private key-value store (registrations, shared keys, PIN, PIN history).
 */
class SecureStorage private constructor(context: Context) {

    /**
     * The file name follows the package name, so each application id has its own store.
     */
    val preferences: SharedPreferences =
        context.getSharedPreferences("${context.packageName}.securestorage", Context.MODE_PRIVATE)

    fun putString(key: String, value: String?) {
        // commit() writes synchronously, and a failed write throws instead of going unnoticed.
        if (!preferences.edit().putString(key, value).commit()) throw IllegalStateException("Could not store $key")
    }

    fun getString(key: String): String? = preferences.getString(key, null)

    fun remove(key: String) {
        preferences.edit().remove(key).commit()
    }

    companion object {
        /** A store over the application's preferences file (the platform shares its data). */
        fun getInstance(context: Context): SecureStorage = SecureStorage(context.applicationContext)
    }
}
