/*
 * Four edge directions. The icon defaults use BOTTOM, LEFT and RIGHT for arrows.
 */
package com.calnevia.live.customization

enum class Orientation {
    TOP, BOTTOM, LEFT, RIGHT
}
