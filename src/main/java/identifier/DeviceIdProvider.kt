package identifier

import android.content.Context
import java.util.UUID

/** A random id made on first use and kept in the app's private storage until the app data is cleared. */
class DeviceIdProvider(private val context: Context) {

    /**
     * The lock keeps two first calls from each making and storing a different id.
     */
    fun deviceId(): String? = synchronized(this) {
        val preferences = context.getSharedPreferences("${context.packageName}.deviceidentifier", Context.MODE_PRIVATE)
        preferences.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            // commit() writes before returning, so the next call reads this id back.
            preferences.edit().putString(KEY, it).commit()
        }
    }

    private companion object {
        const val KEY = "deviceId"
    }
}
