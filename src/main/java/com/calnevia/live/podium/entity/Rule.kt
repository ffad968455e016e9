/*
 * Models one rule read from JSON by Gson, with custom adapters for its transformation list and
 * operator, and an optional list of nested rules of the same type, so rules can form a tree. The
 * rule also maps its message_key to a string resource and its animation_key to an icon from the
 * SDK's configured face-frame customization. hintOutput joins the two into a hint only when the
 * message key is recognised.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.google.gson.annotations.JsonAdapter
import com.calnevia.live.R
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.customization.Icon
import com.calnevia.live.customization.Icons

@Keep
internal data class Rule(
    val output: List<String>,
    @JsonAdapter(value = TransformationsAdapter::class)
    val transformation: List<Transformation>,
    @JsonAdapter(value = OperatorAdapter::class)
    val operator: Operator?,
    val threshold: Float,
    val message_key: String,
    val animation_key: String?,
    val sub_rules: List<Rule>?
) {

    /**
     * Computed on each read, not stored, so it reflects the current PureLiveLivenessSDK.config
     * customization. An unlisted or null animation_key gives no icon.
     */
    private val hintIcon: Icon?
        get() {
            val icons: Icons = PureLiveLivenessSDK.config.customization.faceFrameCustomization.visualization.icons
            return when (animation_key){
                "open_eyes" -> icons.openEyeWide
                "no_smile" -> icons.fromSmile
                "zoom_in" -> icons.zoomIn
                "zoom_out" -> icons.zoomOut
                "tilt_up" -> icons.arrowUp
                "tilt_down" -> icons.arrowDown
                "turn_left" -> icons.arrowLeft
                "turn_right" -> icons.arrowRight
                "occlusion" -> icons.accessories
                "light_on" -> icons.lightOn
                "light_off" -> icons.lightOff
                "shift_up" -> icons.fadeUp
                "shift_down" -> icons.fadeDown
                "shift_left" -> icons.fadeRight
                "shift_right" -> icons.fadeLeft
                else -> null
            }
        }

    /**
     * Null whenever messageResId is null, even if animation_key names an icon. For example,
     * message_key "too_far" with animation_key "zoom_in" yields a Hint holding
     * R.string.action_hint_too_far and icons.zoomIn.
     */
    val hintOutput: AnalysisResult.Hint?
        get() = this.messageResId?.let { AnalysisResult.Hint(it, icon = hintIcon) }

    /**
     * Maps each known message_key to its string resource. An unknown key gives null, which
     * suppresses the hint.
     */
    @get:StringRes
    val messageResId: Int? get() = when(this.message_key){
        "too_far" -> R.string.action_hint_too_far
        "too_close" -> R.string.action_hint_too_close
        "object_on_face" -> R.string.action_hint_object_on_face
        "overexposed_face" -> R.string.action_hint_overexposed_face
        "underexposed_face" -> R.string.action_hint_underexposed_face
        "not_central_y" -> R.string.action_hint_not_central_y
        "not_central_x" -> R.string.action_hint_not_central_x
        "no_face" -> R.string.action_hint_no_face
        "too_many_faces" -> R.string.action_hint_too_many_faces
        "low_confidence" -> R.string.action_hint_low_confidence
        "not_frontal_up" -> R.string.action_hint_not_frontal_up
        "not_frontal_down" -> R.string.action_hint_not_frontal_down
        "not_frontal_left_right" -> R.string.action_hint_not_frontal_left_right
        "object_or_blur" -> R.string.action_hint_object_or_blur
        "object_or_light_or_shadow_on_face" -> R.string.action_hint_object_or_light_or_shadow_on_face
        "smile" -> R.string.action_hint_smile
        "smile_later" -> R.string.action_hint_smile_later
        "blink" -> R.string.action_hint_blink
        "blink_or_underexposed_face" -> R.string.action_hint_blink_or_underexposed_face
        "blur" -> R.string.action_hint_blur
        "no_face_and_dark" -> R.string.action_hint_no_face_and_dark
        "dark_background" -> R.string.action_hint_dark_background
        "overexposed_face_and_dark_background" -> R.string.action_hint_overexposed_face_and_dark_background
        "overexposed_face_and_background" -> R.string.action_hint_overexposed_face_and_background
        "bright_background" -> R.string.action_hint_bright_background
        "object_or_overexposed_face" -> R.string.action_hint_object_or_overexposed_face
        "object_or_underexposed_face" -> R.string.action_hint_object_or_underexposed_face
        "nonuniform_lighting" -> R.string.action_hint_nonuniform_lightning
        else -> null
    }
}
