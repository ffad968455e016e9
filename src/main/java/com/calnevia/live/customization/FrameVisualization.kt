/*
 * Immutable frame-visualization settings: an enabled flag, module-internal icons and a gradient
 * color.
 */
package com.calnevia.live.customization

import com.calnevia.live.R

data class FrameVisualization @JvmOverloads constructor(
    val enabled: Boolean = true,
    internal val icons: Icons = Icons(),
    val gradientColor: Color = Color.ColorRes(R.color.primary_color),
)
