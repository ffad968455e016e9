/*
 * Pairs each comparison symbol with a Float predicate applied as x op y, so GT.validate(3f, 2f) is
 * true.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep

@Keep
enum class Operator(val key: String, val validate: (x: Float, y: Float) -> Boolean) {
    LT("<", { x, y -> x < y }),
    LE("<=", { x, y -> x <= y }),
    GT(">", { x, y -> x > y }),
    GE(">=", { x, y -> x >= y }),
    EQ("==", { x, y -> x == y }),
    NE("!=", { x, y -> x != y }),
}
