package com.calnevia.live.screens

import android.util.Size
import android.view.Surface
import kotlin.math.abs

/**
 * Size choices of the liveness camera.
 */
internal object ResolutionHelper {

    private val DEFAULT_SIZE = Size(640, 480)

    /**
     * The camera output size for recording: the wanted one when the camera offers it, else the
     * offered size nearest to it in pixel count (the wanted aspect ratio first). No offered sizes
     * leave the wanted size, or 640x480.
     */
    fun getOptimalVideoSize(outputSizes: Array<Size>?, wanted: Size?): Size {
        val target = wanted ?: DEFAULT_SIZE
        // A null or empty list returns the target without checking the camera supports it.
        if (outputSizes.isNullOrEmpty()) return target
        if (outputSizes.contains(target)) return target
        val targetRatio = target.width.toFloat() / target.height
        val area = target.width.toLong() * target.height
        // Sizes within 0.01 of the target ratio sort first, then the nearest area wins: for
        // 640x480 with 800x600 and 640x360 offered, 800x600 is chosen.
        return outputSizes.minWith(
            compareBy<Size> { abs(it.width.toFloat() / it.height - targetRatio) > 0.01f }
                .thenBy { abs(it.width.toLong() * it.height - area) }
        )
    }

    /**
     * Whether the sensor's width and height are swapped on screen: the sensor is turned a quarter
     * against the display's rotation.
     */
    fun needSwapDimensions(sensorOrientation: Int, displayRotation: Int): Boolean = when (displayRotation) {
        // A 90-degree sensor on a display at rotation 0 gives true, so width and height swap.
        Surface.ROTATION_0, Surface.ROTATION_180 -> sensorOrientation == 90 || sensorOrientation == 270
        Surface.ROTATION_90, Surface.ROTATION_270 -> sensorOrientation == 0 || sensorOrientation == 180
        else -> false
    }
}
