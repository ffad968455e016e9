/*
 * Holds the styling options for a centered hint. They cover the text's font, style, color, size,
 * vertical position and alpha, and a rounded background with its own color, opacity and corner
 * radius.
 */
package com.calnevia.live.customization

import androidx.annotation.FontRes
import androidx.annotation.IntRange
import androidx.annotation.StyleRes

import com.calnevia.live.R

data class CenterHintCustomization @JvmOverloads constructor(
    @FontRes var textFont: Int? = null,
    var textFontStyle: Int? = null,
    var textColor: Color = Color.ColorRes(R.color.white),
    var textSize: Int? = null,
    @IntRange(from = 0, to = 100) var verticalPosition: Int? = null,
    @StyleRes var textStyle: Int = R.style.Sdk_Text_Primary,

    var backgroundColor: Color = Color.ColorRes(R.color.center_hint_background_color),
    var backgroundOpacity: Int = 56,
    var backgroundCornerRadius: Int = 14,

    var textAlpha: Int? = null,
)
