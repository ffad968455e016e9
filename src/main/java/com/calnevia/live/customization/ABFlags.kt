/*
 * Describes a JSON flags payload that Gson maps onto nested Kotlin data classes. Each property
 * binds to the key named in its SerializedName, and that key can differ from the property name, so
 * the string decides parsing and the Kotlin name can be renamed freely. Every top-level flag is
 * nullable with a null default, so keys missing from the JSON stay null and callers must choose
 * their own fallback.
 */
package com.calnevia.live.customization

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming the class, since Gson reads its fields by
 * reflection; each nested class carries the same annotation for the same reason.
 */
@Keep
data class ABFlags(
    @SerializedName("attempts_count")
    val attemptsCount: AttemptsCount? = null,
    @SerializedName("short_action_duration")
    val shortActionDuration: Int? = null,
    @SerializedName("log_level")
    val logLevel: String? = null,
    @SerializedName("record_settings")
    val recordSettings: RecordSettings? = null,
    @SerializedName("save_failed_align_video")
    val saveFailedAlignVideo: Boolean? = null,
    @SerializedName("save_failed_action_video")
    val saveFailedActionVideo: Boolean? = null,
    @SerializedName("disable_mediarecorder")
    val disallowMultipleOutputs: Boolean? = null,
    @SerializedName("optimize_semi_planar")
    val optimizeSemiPlanar: Boolean? = null,
    @SerializedName("send_best_shot")
    val sendBestShot: Boolean? = null,
    @SerializedName("send_ondevice_frames")
    val sendOnDeviceFrames: Boolean? = null,
    @SerializedName("podium_rules")
    val podiumRules: PodiumRules? = null,
    @SerializedName("camerax_enabled")
    val cameraXEnabled: Boolean? = null,
    @SerializedName("camera_configuration")
    val cameraConfiguration: CameraConfiguration? = null,
    @SerializedName("encoders_disabled")
    val encodersBanned: List<String>? = null
) {
    /**
     * Neither count has a default, and each is nullable, so one may be present without the other.
     */
    @Keep
    data class AttemptsCount(
        @SerializedName("common")
        val common: Int?,
        @SerializedName("single")
        val single: Int?
    )

    @Keep
    data class RecordSettings(
        @SerializedName("bitrate")
        val bitrate: Int?,
        @SerializedName("resolution")
        val resolution: Resolution?
    ) {
        /**
         * Width and height are non-null Int and compile to primitive fields, so a key missing from
         * the JSON leaves that value at 0 rather than failing.
         */
        @Keep
        data class Resolution(
            @SerializedName("width")
            val width: Int,
            @SerializedName("height")
            val height: Int
        )
    }

    /**
     * Holds a version string beside a base_64 text payload; nothing here decodes or checks that
     * payload.
     */
    @Keep
    data class PodiumRules(
        @SerializedName("version")
        val version: String,
        @SerializedName("base_64")
        val base64: String
    )

    /**
     * All camera overrides are optional, and a null field means the key was absent or null in the
     * JSON.
     */
    @Keep
    data class CameraConfiguration(
        @SerializedName("orientation")
        val orientation: Int? = null,
        @SerializedName("preview_rotation")
        val previewRotation: Int? = null,
        @SerializedName("native_nv")
        val nativeNV: Boolean? = null,
        @SerializedName("swap_uv")
        val swapUV: Boolean? = null
    )
}
