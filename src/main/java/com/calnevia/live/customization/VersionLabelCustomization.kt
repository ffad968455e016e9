/*
 * Holds styling settings for a version text label: nullable font, size, style and alpha overrides,
 * a color set from a color resource by default, and a style resource.
 */
package com.calnevia.live.customization

import androidx.annotation.IntRange
import androidx.annotation.StyleRes

import com.calnevia.live.R

data class VersionLabelCustomization @JvmOverloads constructor(
    var textFont: Int? = null,
    var textSize: Int? = null,
    var textFontStyle: Int? = null,
    var textColor: Color = Color.ColorRes(R.color.icons_color),
    @IntRange(
        from = 0x14.toLong(),
        to = 0x64.toLong()
    ) var textAlpha: Int? = null,
    @StyleRes
    val textStyle: Int = R.style.Sdk_Text_Version,
)
