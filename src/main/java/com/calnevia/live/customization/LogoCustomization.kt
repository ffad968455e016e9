/*
 * Pairs a logo image with a size, and only the image can be reassigned.
 */
package com.calnevia.live.customization

import android.util.Size

data class LogoCustomization(
    var image: Image,
    val size: Size
)
