/*
 * Two operator constants, each matched by its lowercase string key.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep

@Keep
enum class UnionOperator(val key: String) {
    OR("or"),
    AND("and")
}
