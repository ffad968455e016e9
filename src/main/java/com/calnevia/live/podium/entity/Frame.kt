/*
 * Plain holder of three floats: start, reset and gesture.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep

@Keep
data class Frame(val start: Float, val reset: Float, val gesture: Float)
