/*
 * Closed set of frame shapes, each fixing a ratio and a radius.
 */
package com.calnevia.live.customization

sealed class GeometryType @JvmOverloads constructor(val ratio: Float, val radius: Int = 0) {
    object Oval : GeometryType(1.6f, 0)
    object Circle : GeometryType(1.1f, 0)
    /**
     * Shares Oval's 1.6 ratio; cornersRadius is passed on as radius.
     */
    data class Rectangle(val cornersRadius: Int) : GeometryType(1.6f, cornersRadius)
    data class Square(val cornersRadius: Int) : GeometryType(1.0f, cornersRadius)
}
