/*
 * Models an icon as either an animation resource or a drawable with a shadow value, each passing
 * its size and orientation up to the sealed base.
 */
package com.calnevia.live.customization

import android.graphics.drawable.Drawable
import android.util.Size
import androidx.annotation.RawRes

sealed class Icon(val _size: Size, val _orientation: Orientation) {
    data class AnimatedIcon @JvmOverloads constructor(
        @RawRes val animationRes: Int,
        val orientation: Orientation = Orientation.TOP,
        val size: Size = Size(24, 24)
    ) :
        Icon(size, orientation)

    data class DrawableIcon @JvmOverloads constructor(
        val icon: Drawable,
        val shadow: Int,
        val orientation: Orientation = Orientation.TOP,
        val size: Size = Size(24, 24)
    ) :
        Icon(size, orientation)
}
