/*
 * Holds the outside background color and its alpha, which is annotated to range from 0 to 100 and
 * defaults to 56.
 */
package com.calnevia.live.customization

import androidx.annotation.IntRange

import com.calnevia.live.R

data class BackgroundCustomization @JvmOverloads constructor (
    var backgroundColor: Color = Color.ColorRes(R.color.outside_background_color),
    @IntRange(from = 0, to = 100)var backgroundAlpha: Int = 56,
)
