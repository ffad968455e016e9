/*
 * Gson-mapped meter record holding allowed and total use counts, plus a derived type that is
 * looked up by matching the name against the Type constants.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MeterAttribute(@SerializedName("id") val id: String,
                          @SerializedName("name") val name: String?,
                          @SerializedName("allowedUses") val allowedUses: Int,
                          @SerializedName("totalUses") val totalUses: Int,
                          @SerializedName("floating") val floating: Boolean?) {

    @Keep
    enum class Type {
        DEVICES, TRANSACTIONS
    }

    val type
        get(): MeterAttribute.Type? {
            // The name is uppercased before matching, so "devices" yields DEVICES; a null or
            // unrecognized name yields null.
            return MeterAttribute.Type.values().find {
                it.name == this.name?.uppercase()
            }
        }
}
