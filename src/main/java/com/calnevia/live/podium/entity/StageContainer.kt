/*
 * Groups the three named stages (start, reset and gesture), parsed together.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep

@Keep
internal data class StageContainer(
    val start: Stage,
    val reset: Stage,
    val gesture: Stage
)
