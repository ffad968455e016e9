/*
 * Enumerates the liveness actions, each tied to a rules file name, and converts between actions,
 * on-screen hints and media tags. The hint is rebuilt on each read from the SDK's current
 * face-frame icon configuration, so that configuration must be set before a hint is requested.
 * Every action maps to a media tag, but the reverse lookups cover only some tags and return null
 * for the rest.
 */
package com.calnevia.live.core.model

import android.os.Parcelable

import androidx.annotation.Keep

import com.calnevia.live.R
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.podium.entity.AnalysisResult

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
enum class PureLiveAction constructor(internal val rulesFileName: String) : Parcelable {
    Blank("rules_blank"),
    OneShot("rules_one_shot"),
    HeadDown("rules_down"),
    EyeBlink("rules_eyes"),
    HeadLeft("rules_left"),
    HeadRight("rules_right"),
    HeadUp("rules_up"),
    Scan("rules_scan"),
    Smile("rules_smile");

    /**
     * Blank, OneShot and Scan get text only, while the head, blink and smile actions also carry
     * the matching icon from the configuration.
     */
    internal val hint: AnalysisResult.Hint
        get() {
            val icons = PureLiveLivenessSDK.config.customization.faceFrameCustomization.visualization.icons
            return when (this) {
                Blank -> AnalysisResult.Hint(R.string.look_at_screen)
                Scan -> AnalysisResult.Hint(R.string.action_scan_go)
                HeadDown -> AnalysisResult.Hint(R.string.action_head_down_go, icons.arrowDown)
                EyeBlink -> AnalysisResult.Hint(R.string.action_blink_go, icons.closeEye)
                HeadLeft -> AnalysisResult.Hint(R.string.action_head_left_go, icons.arrowLeft)
                HeadRight -> AnalysisResult.Hint(R.string.action_head_right_go, icons.arrowRight)
                HeadUp -> AnalysisResult.Hint(R.string.action_head_up_go, icons.arrowUp)
                Smile -> AnalysisResult.Hint(R.string.action_smile_go, icons.toSmile)
                OneShot -> AnalysisResult.Hint(R.string.look_at_screen)
            }
        }

    internal val pureLiveMediaTag: PureLiveMediaTag
        get() {
            return when (this) {
                Scan -> PureLiveMediaTag.VideoSelfieScan
                HeadDown -> PureLiveMediaTag.VideoSelfieDown
                EyeBlink -> PureLiveMediaTag.VideoSelfieEyes
                HeadLeft -> PureLiveMediaTag.VideoSelfieLeft
                HeadRight -> PureLiveMediaTag.VideoSelfieRight
                HeadUp -> PureLiveMediaTag.VideoSelfieHigh
                Smile -> PureLiveMediaTag.VideoSelfieSmile
                OneShot -> PureLiveMediaTag.VideoSelfieOneShot
                Blank -> PureLiveMediaTag.Blank
            }
        }

    companion object {
        /**
         * OneShot's own tag, VideoSelfieOneShot, falls to the else branch here, so mapping OneShot
         * to a tag and back gives null, as do the zoom and photo tags.
         */
        fun fromPureLiveMediaTag(tag: PureLiveMediaTag) = when (tag) {
            PureLiveMediaTag.VideoSelfieScan -> Scan
            PureLiveMediaTag.VideoSelfieDown -> HeadDown
            PureLiveMediaTag.VideoSelfieEyes -> EyeBlink
            PureLiveMediaTag.VideoSelfieLeft -> HeadLeft
            PureLiveMediaTag.VideoSelfieRight -> HeadRight
            PureLiveMediaTag.VideoSelfieHigh -> HeadUp
            PureLiveMediaTag.VideoSelfieSmile -> Smile
            PureLiveMediaTag.Blank -> Blank
            else -> null
        }

        /**
         * Finds the tag by its string value, so "video_selfie_left" gives HeadLeft; an unknown
         * string leaves null, which the else branch passes through, and "video_selfie_oneshot"
         * also yields null.
         */
        fun fromPureLiveMediaTagString(tag: String) = PureLiveMediaTag.values()
            .firstOrNull { it.value == tag }
            .let {
                when (it) {
                    PureLiveMediaTag.VideoSelfieScan -> Scan
                    PureLiveMediaTag.VideoSelfieDown -> HeadDown
                    PureLiveMediaTag.VideoSelfieEyes -> EyeBlink
                    PureLiveMediaTag.VideoSelfieLeft -> HeadLeft
                    PureLiveMediaTag.VideoSelfieRight -> HeadRight
                    PureLiveMediaTag.VideoSelfieHigh -> HeadUp
                    PureLiveMediaTag.VideoSelfieSmile -> Smile
                    PureLiveMediaTag.Blank -> Blank
                    else -> null
                }
            }
    }

}
