/*
 * Models an image source as either a drawable resource ID or an in-memory bitmap.
 */
package com.calnevia.live.customization

import androidx.annotation.DrawableRes

sealed class Image {
    data class Drawable(@DrawableRes val resource: Int) : Image()
    data class Bitmap(val bitmap: android.graphics.Bitmap): Image()
}
