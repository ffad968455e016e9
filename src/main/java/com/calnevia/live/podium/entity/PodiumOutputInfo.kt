/*
 * Describes one output by index, shape and element type. toPodiumOutput allocates an empty buffer
 * with matching nesting, and getAnalysisOutput turns a buffer of that same layout into an
 * AnalysisOutput.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PodiumOutputInfo(
    val index: Int,
    val shape: List<Int>,
    val dtype: DTYPE,
) {
    /**
     * The outer dimension is always one and only shape[1] and the last size are used, so [1,6,2]
     * gives one array of six two-int arrays. Any rank other than 1 to 3 gets IntArray(0).
     */
    fun toPodiumOutput(): Any {
        return when (shape.size) {
            1 -> when (dtype) {
                DTYPE.FLOAT_32 -> FloatArray(shape.first())
                DTYPE.INT_32 -> IntArray(shape.first())
            }
            2 -> when (dtype) {
                DTYPE.FLOAT_32 -> arrayOf(FloatArray(shape.last()))
                DTYPE.INT_32 -> arrayOf(IntArray(shape.last()))
            }
            3 -> when (dtype) {
                DTYPE.FLOAT_32 -> arrayOf(Array(shape[1]) { FloatArray(shape.last()) })
                DTYPE.INT_32 -> arrayOf(Array(shape[1]) { IntArray(shape.last()) })
            }
            else -> IntArray(0)
        }
    }

    /**
     * Only the first element is read. Rank 2 needs an IntArray of size 1 or 4, and rank 3 needs
     * six rows, keeping those that are IntArray; otherwise the result is null.
     */
    fun getAnalysisOutput(data: Any): AnalysisOutput? {
        return when (shape.size) {
            1 -> when (data) {
                is IntArray -> AnalysisOutput.IntOutput(data.first())
                is FloatArray -> AnalysisOutput.FloatOutput(data.first())
                else -> null
            }
            2 -> {
                val process = (data as? Array<*>)?.firstOrNull() as? IntArray
                when (process?.size) {
                    1 -> AnalysisOutput.IntOutput(process.first())
                    4 -> AnalysisOutput.BoundingBox(process[0], process[1], process[2], process[3])
                    else -> null
                }
            }
            3 -> (data as? Array<*>)?.firstOrNull()?.let { it as? Array<*> }
                ?.takeIf {
                    it.size == 6
                }?.mapNotNull { it as? IntArray }?.let { AnalysisOutput.FacialLandmarks(it) }
            else -> null
        }
    }

    enum class DTYPE {
        @SerializedName("float32")
        FLOAT_32,
        @SerializedName("int32")
        INT_32,
    }
}
