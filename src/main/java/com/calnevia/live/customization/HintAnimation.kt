package com.calnevia.live.customization

import androidx.annotation.IntRange
import com.calnevia.live.R

/**
 * @property hintGradientColor Color of the gradient used as a hint in the animation.
 * @property hintGradientOpacity Opacity percentage of the gradient color. (0 - 100)%
 * @property animationIconSize Size of the animation icon. (40 - 160)
 * @property hideAnimation Hides the animation.
 */
data class HintAnimation @JvmOverloads constructor(
    var hintGradientColor: Color = Color.ColorRes(R.color.primary_color),
    @IntRange(from = 0, to = 100)
    var hintGradientOpacity: Int? = 100,
    @IntRange(from = 40, to = 160)
    var animationIconSize: Int = 80,
    var hideAnimation: Boolean = false
)
