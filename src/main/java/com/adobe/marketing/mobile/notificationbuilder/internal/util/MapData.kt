/*
 * Wraps a string map as NotificationData. The typed getters parse the looked-up string, and bundle
 * builds a fresh Bundle on each access.
 */
package com.adobe.marketing.mobile.notificationbuilder.internal.util

import android.os.Bundle

import com.adobe.marketing.mobile.util.DataReader

class MapData(private val data: Map<String, String>) : NotificationData {

    override fun getString(key: String): String? {
        // A missing key falls back to the null default.
        return DataReader.optString(data, key, null)
    }

    override fun getBoolean(key: String): Boolean? {
        val booleanString: String? = DataReader.optString(data, key, null)
        return booleanString?.toBoolean()
    }

    override fun getInteger(key: String): Int? {
        val intString: String? = DataReader.optString(data, key, null)
        // "42" gives 42, while "4.2" or text outside Int range gives null instead of throwing.
        return intString?.toIntOrNull()
    }

    override fun getLong(key: String): Long? {
        val longString: String? = DataReader.optString(data, key, null)
        return longString?.toLongOrNull()
    }

    override val bundle: Bundle
        get() {
            // Because a new Bundle is built on every read, edits to it never reach the map.
            val bundle = Bundle()
            for (k in data.keys) {
                bundle.putString(k, data[k])
            }
            return bundle
        }
}
