/*
 * Request body whose analyses list Gson writes as a JSON array of objects.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AnalysesRequest(
    val analyses: List<AnalyseRequest>
) {
    /**
     * meta_data and params default to empty maps, so callers need give only type and source media.
     */
    data class AnalyseRequest(
        @SerializedName("type") val type: String?,
        @SerializedName("meta_data") val metaData: Map<String, Any?> = emptyMap(),
        @SerializedName("source_media") val sourceMedia: List<String>?,
        @SerializedName("params") val params: Map<String, Any?> = emptyMap()
    )
}
