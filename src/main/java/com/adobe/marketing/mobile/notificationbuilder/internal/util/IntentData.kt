/*
 * Exposes Bundle extras as NotificationData, parsing typed values from stored strings. The bundle
 * property returns the wrapped instance itself, not a copy.
 */
package com.adobe.marketing.mobile.notificationbuilder.internal.util

import android.os.Bundle

class IntentData(private val extras: Bundle, val actionName: String?) :
    NotificationData {

    override fun getString(key: String): String? {
        return extras.getString(key)
    }

    override fun getBoolean(key: String): Boolean? {
        // Only String extras are read, so a Boolean stored as a Boolean yields null. "TRUE" gives
        // true and "yes" gives false.
        val booleanString: String? = extras.getString(key)
        return booleanString?.toBoolean()
    }

    override fun getInteger(key: String): Int? {
        val intString: String? = extras.getString(key)
        return intString?.toIntOrNull()
    }

    override fun getLong(key: String): Long? {
        val longString: String? = extras.getString(key)
        return longString?.toLongOrNull()
    }

    override val bundle: Bundle
        get() = extras
}
