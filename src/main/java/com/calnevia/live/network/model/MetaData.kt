/*
 * Holds one nullable value, which Gson matches to the JSON key property because no SerializedName
 * is given.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep

@Keep
data class MetaData(
    val property: String?
)
