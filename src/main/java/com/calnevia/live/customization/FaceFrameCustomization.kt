/*
 * Holds mutable face-frame settings: shape, stroke width, aligned and not-aligned colors, 0–100
 * alpha and padding, each with a default.
 */
package com.calnevia.live.customization

import androidx.annotation.IntRange
import com.calnevia.live.R

data class FaceFrameCustomization @JvmOverloads constructor(
    var geometryType: GeometryType = GeometryType.Oval,
    var strokeWidth: Int = 5,
    var strokeFaceNotAlignedColor: Color = Color.ColorRes(R.color.oval_stroke_color),
    var strokeFaceAlignedColor: Color = Color.ColorRes(R.color.primary_color),
    @IntRange(from = 0, to = 100)
    var strokeAlpha: Int = 100,
    var strokePadding: Int = 5
) {
    /**
     * Declared outside the constructor, so the generated equals, hashCode and copy ignore it.
     */
    var visualization: FrameVisualization = FrameVisualization()
}
