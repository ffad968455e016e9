/*
 * Groups the replaceable icon set into one value object. Each property defaults to an animated
 * icon backed by a raw animation resource. A caller overrides single icons by passing only those
 * named arguments, or by calling copy on a default instance.
 */
package com.calnevia.live.customization

import com.calnevia.live.R

/**
 * Default expressions run on each construction, so every Icons instance gets its own AnimatedIcon
 * objects. Only arrowDown, arrowLeft and arrowRight pass an orientation (BOTTOM, LEFT, RIGHT).
 * arrowUp and the rest use AnimatedIcon's own default. Equality compares all eighteen properties.
 */
data class Icons(
    val accessories: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.accessories
    ),
    val arrowDown: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.arrow_down,
        orientation = Orientation.BOTTOM
    ),
    val arrowLeft: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.arrow_left,
        orientation = Orientation.LEFT
    ),
    val arrowRight: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.arrow_right,
        orientation = Orientation.RIGHT
    ),
    val arrowUp: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.arrow_up
    ),
    val closeEye: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.close_eye
    ),
    val fadeDown: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.fade_down
    ),
    val fadeLeft: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.fade_left
    ),
    val fadeRight: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.fade_right
    ),
    val fadeUp: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.fade_up
    ),
    val fromSmile: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.from_smile
    ),
    val lightOff: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.light_off
    ),
    val lightOn: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.light_on
    ),
    val openEye: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.open_eye
    ),
    val openEyeWide: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.open_eye_wide
    ),
    val toSmile: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.to_smile
    ),
    val zoomIn: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.zoom_in
    ),
    val zoomOut: Icon = Icon.AnimatedIcon(
        animationRes = R.raw.zoom_out
    ),
)
