/*
 * Gson-mapped payload with an optional type, folder metadata under a namespaced key, and per-media
 * tag and metadata maps keyed by string. The folder metadata nests phone details; every field
 * defaults to null except frontCamera.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Payload(
    @SerializedName("type") val type: String? = null,
    @SerializedName("folder:meta_data") val metaData: MetaData? = null,
    @SerializedName("media:tags") val mediaTags: Map<String, List<String>>? = null,
    @SerializedName("media:meta_data") val mediaMeta: Map<String, Map<String, String>>? = null
) {
    @Keep
    data class MetaData(
        @SerializedName("phone_info") val phoneInfo: PhoneInfo? = null,
        @SerializedName("debug_type") val debugType: String? = null,
        @SerializedName("front_camera") val frontCamera: String,
        @SerializedName("event_session_id") val eventSessionId: String? = null
    ) {
        @Keep
        data class PhoneInfo(
            @SerializedName("manufacturer") val manufacturer: String? = null,
            @SerializedName("device") val product: String? = null,
            @SerializedName("model") val brand: String? = null,
            @SerializedName("build_number") val buildNumber: String? = null,
            @SerializedName("version_liveness_sdk") val versionLivenessSDK: String? = null,
            @SerializedName("version_sdk") val versionAndroidSDK: String? = null,
            @SerializedName("device_id") val deviceUID: String? = null
        )
    }
}
