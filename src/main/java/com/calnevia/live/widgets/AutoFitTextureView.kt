package com.calnevia.live.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.TextureView
import android.view.View

import com.calnevia.live.logging.PureLiveLogger

/**
 * A [TextureView] that can be adjusted to a specified aspect ratio.
 */
@Suppress("unused")
class AutoFitTextureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

    private var ratio = Size(3, 4)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val oldScale = scaleX
        val parentView = (parent as? View)
        // Scales the view so its laid-out height fills the parent's height. For example, a parent
        // 1200 px tall over a view laid out 900 px tall gives 1.333. With no View parent the scale
        // is 1.
        val newScale = parentView?.run { height.toFloat() / (bottom - top) } ?: 1.0F
        // Only writes and logs when either axis differs, so repeated layout passes with an
        // unchanged scale add no log lines.
        if (oldScale != newScale || scaleY != newScale) {
            PureLiveLogger.log("PureLiveLivenessSDK", "  preview scale - $newScale")
            scaleX = newScale
            scaleY = newScale
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // Cross-multiplies so no fractional ratio is computed. With ratio 3:4 and a 1080x1920
        // spec, 4*1080 < 3*1920, so the width is kept and the height becomes 1080*4/3 = 1440.
        if (ratio.height * width < ratio.width * height) {
            setMeasuredDimension(width, (width * ratio.height) / ratio.width)
        } else {
            setMeasuredDimension((height * ratio.width) / ratio.height, height)
        }
    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    fun setAspectRatio(width: Int, height: Int) {
        // Negative values throw. Zero passes the check but is dropped below, so the previous ratio
        // stays and no division by zero can reach onMeasure.
        require(width >= 0 && height >= 0) { "Size cannot be negative." }
        Size(width, height).takeIf { it.width > 0 && it.height > 0 }?.let { ratio = it }
        requestLayout()
    }
}
