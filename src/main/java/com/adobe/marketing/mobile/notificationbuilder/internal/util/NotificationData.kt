/*
 * Common contract for reading push template values by key, whatever store backs them.
 */
package com.adobe.marketing.mobile.notificationbuilder.internal.util

import android.os.Bundle

interface NotificationData {
    fun getString(key: String): String?

    fun getBoolean(key: String): Boolean?

    fun getRequiredString(key: String): String {
        // When getString returns null, this throws IllegalArgumentException naming the key, so
        // callers get a non-null String or fail fast.
        return requireNotNull(getString(key)) {
            "Required push template key $key not found or null"
        }
    }

    fun getInteger(key: String): Int?

    fun getLong(key: String): Long?

    val bundle: Bundle
}
