/*
 * Holds mutable settings for a toolbar's close button, title and background, each starting from a
 * resource-based default or null.
 */
package com.calnevia.live.customization

import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.IntRange
import androidx.annotation.StyleRes
import com.calnevia.live.R

data class ToolbarCustomization @JvmOverloads constructor(
    @DrawableRes var closeButtonIcon: Int? = R.drawable.ic_default_close,
    var closeButtonColor: Color = Color.ColorRes(R.color.icons_color),
    var titleText: String? = "Liveness",
    @FontRes var titleFont: Int? = null,
    var titleSize: Int? = null,
    var titleFontStyle: Int? = null,
    var titleColor: Color = Color.ColorRes(R.color.text_color),
    var titleAlpha: Int? = null,
    var isTitleCentered: Boolean = true,
    @StyleRes var titleStyle: Int? = R.style.Sdk_Text_Primary,
    var backgroundColor: Color = Color.ColorRes(R.color.color_surface),
    @IntRange(from = 0, to = 100) var backgroundAlpha: Int = 0,
)
