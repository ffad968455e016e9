/*
 * Holds display settings for an anti-scam message: its text and text styling, a background with
 * opacity and rounded corners, and a flash color.
 */
package com.calnevia.live.customization

import androidx.annotation.FontRes
import androidx.annotation.StyleRes

import com.calnevia.live.R

data class AntiScamCustomization @JvmOverloads constructor(
    val textMessage: String? = null,
    @FontRes var textFont: Int? = null,
    var textSize: Int? = null,
    var textColor: Color = Color.ColorRes(R.color.text_color),
    var textAlpha: Int? = 100,
    @StyleRes var textStyle: Int? = null,
    var backgroundColor: Color = Color.ColorRes(R.color.color_surface),
    var backgroundOpacity: Int = 100,
    var cornerRadius: Int = 20,
    var flashColor: Color = Color.ColorRes(R.color.flash_color)
)
