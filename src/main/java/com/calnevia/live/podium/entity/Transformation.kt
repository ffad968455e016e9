/*
 * Each constant pairs a lookup key with a lambda that reduces raw values to one Float; composite
 * constants reuse other constants' apply, and lambdas index values directly, so callers must pass
 * enough elements.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep
import kotlin.math.abs

/**
 * Converts a [FloatArray] of raw values to a Float output value
 */
@Keep
enum class Transformation(
    val key: String,
    val apply: (FloatArray) -> Float
) {

    DIFF("diff", { values ->
        values[0] - values[1]
    }),
    SUB("sub", { values ->
        values[0] / values[1]
    }),
    ABS("abs", { values ->
        abs(values[0])
    }),
    DEGREES("degrees", { values ->
        Math.toDegrees(values[0].toDouble()).toFloat()
    }),
    IDENT("ident", { values ->
        values[0]
    }),
    ABS_DEGREES("abs_degrees", { values ->
        ABS.apply(floatArrayOf(DEGREES.apply(values)))
    }),
    /**
     * With one value the missing second falls back to Float.MAX_VALUE, so [3] yields 3; MAX
     * mirrors this with -Float.MAX_VALUE.
     */
    MIN("min", { values ->
        minOf(values[0], values.getOrElse(1) { Float.MAX_VALUE })
    }),
    MAX("max", { values ->
        maxOf(values[0], values.getOrElse(1) { -Float.MAX_VALUE })
    }),
    MEAN("mean", { values ->
        values.average().toFloat()
    }),
    /**
     * Averages only when exactly 10 values arrive; any other count yields 0.
     */
    MEAN_STRONG("mean_strong", { values ->
        if (values.size == 10) {
            values.average().toFloat()
        } else {
            0f
        }
    }),
    /**
     * Weights are 1, 2, 3 and so on; for [2, 4] this gives (2*1 + 4*2) / (1 + 2) = 10/3.
     */
    WEIGHTED_MEAN("weighted_mean", { values ->
        values.mapIndexed { index, value -> value * (index + 1) }.sum() / (1..values.size).sum()
    }),
    MULTI_AND_DIFF("multi_and_diff", { values ->
        values[0] * values[1] - values[2]
    }),
    ABS_MULTI_AND_DIFF("abs_multi_and_diff", { values ->
        ABS.apply(floatArrayOf(MULTI_AND_DIFF.apply(values)))
    })

}
