/*
 * Resolves a color given as an int, a resource id or a hex string to an ARGB int or to a hex
 * string.
 */
package com.calnevia.live.customization

import android.content.Context

import androidx.core.graphics.ColorUtils

sealed class Color {
    data class ColorInt(@androidx.annotation.ColorInt val colorInt: Int) : Color()
    data class ColorRes(@androidx.annotation.ColorRes val colorRes: Int) : Color()
    data class ColorHex(val colorHex: String) : Color()

    /**
     * A null alpha counts as 100, which gives 255. An alpha of 56 gives (56 * 2.55f).toInt() =
     * 142.
     */
    fun getColor(context: Context, alpha: Int? = null): Int {
        val parsedColor = when (this) {
            is ColorInt -> this.colorInt
            is ColorRes -> context.resources.getColor(colorRes)
            is ColorHex -> android.graphics.Color.parseColor(this.colorHex)
        }
        // Alpha is a percentage (0-100), scaled to the 0-255 channel range
        return ColorUtils.setAlphaComponent(parsedColor, ((alpha ?: 100) * 2.55f).toInt())
    }

    /**
     * Int and resource colors drop their alpha byte, so 0x80FF0000 prints as #FF0000. Hex colors
     * return their string unchanged.
     */
    fun getHex(context: Context): String = when (this) {
        is ColorInt, is ColorRes -> "#%06X".format(getColor(context) and 0xFFFFFF)
        is ColorHex -> this.colorHex
    }
}
