/*
 * Models one media item's renditions, parsed from JSON by Gson: a thumbnail, an original, a
 * preview and a video, each nullable so a missing object stays null. The three image types share
 * one field set and map the keys "FPS" and "mime-type". @Keep stops shrinking from renaming the
 * classes, so Gson still matches them.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Info(
    val thumb: ThumbResponse?,
    val original: OriginalResponse?,
    val preview: PreviewResponse?,
    val video: VideoResponse?
) {
    @Keep
    data class ThumbResponse(
        @SerializedName("FPS")
        val FPS: Double?,
        val md5: String?,
        val size: Int?,
        val width: Int?,
        val height: Int?,
        val duration: Double?,
        @SerializedName("mime-type")
        val mimeType: String?
    )

    @Keep
    data class PreviewResponse(
        @SerializedName("FPS")
        val FPS: Double?,
        val md5: String?,
        val size: Int?,
        val width: Int?,
        val height: Int?,
        val duration: Double?,
        @SerializedName("mime-type")
        val mimeType: String?
    )

    /**
     * Unlike the other types, md5 here is declared non-null.
     */
    @Keep
    data class OriginalResponse(
        @SerializedName("FPS")
        val FPS: Double?,
        val md5: String,
        val size: Int?,
        val width: Int?,
        val height: Int?,
        val duration: Double?,
        @SerializedName("mime-type")
        val mimeType: String?
    )

    /**
     * Has no mime type. FPS matches by field name alone, and size is a Long, which can hold byte
     * counts that overflow an Int.
     */
    @Keep
    data class VideoResponse(
        val FPS: Float?,
        val md5: String?,
        val size: Long?,
        val width: Int?,
        val height: Int?,
        val duration: Float?
    )
}
