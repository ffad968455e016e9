/*
 * Gson-mapped key/value feature entry with its id and its creation and update timestamps, all
 * declared as non-null strings.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OnlineLicenseFeatures(
    @SerializedName("key") val key: String,
    @SerializedName("value") val value: String,
    @SerializedName("id") val id: String,
    @SerializedName("createdAt") val createdAt: String,
    @SerializedName("updatedAt") val updatedAt: String,
)
