/*
 * Holds parcelable analysis values of four kinds (a float, an int, a list of int arrays and four
 * box coordinates), with a string property that turns any of them into text.
 */
package com.calnevia.live.podium.entity

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
sealed class AnalysisOutput : Parcelable {

    @Parcelize
    data class FloatOutput(
        val data: Float
    ) : AnalysisOutput()

    @Parcelize
    data class IntOutput(
        val data: Int
    ) : AnalysisOutput()

    @Parcelize
    data class FacialLandmarks(
        val data: List<IntArray>
    ) : AnalysisOutput()

    @Parcelize
    data class BoundingBox(
        val x1: Int,
        val y1: Int,
        val x2: Int,
        val y2: Int
    ) : AnalysisOutput()

    /** Movement of the face between two frames, in pixels. */
    @Parcelize
    data class Movement(
        val dx: Float,
        val dy: Float
    ) : Parcelable

    /**
     * The when needs no else branch because only these four classes extend AnalysisOutput, while
     * Movement implements Parcelable directly. Example: FacialLandmarks([[1, 2], [3, 4]]) gives
     * "[[1, 2], [3, 4]]".
     */
    val string: String
        get() = when (this) {
            is BoundingBox -> "x1 = $x1 y1 = $y1 x2 = $x2 y2 = $y2"
            is FacialLandmarks -> data.joinToString(prefix = "[", postfix = "]") {
                it.joinToString(
                    prefix = "[",
                    postfix = "]"
                )
            }
            is FloatOutput -> data.toString()
            is IntOutput -> data.toString()
        }
}
