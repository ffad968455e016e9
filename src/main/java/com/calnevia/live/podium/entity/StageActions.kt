/*
 * Holds positive and negative callback lists, each parsed from JSON by PodiumCallbacksAdapter
 * instead of Gson's default handling.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter

@Keep
internal data class StageActions(
    @JsonAdapter(value = PodiumCallbacksAdapter::class) val positive: List<PodiumCallback>,
    @JsonAdapter(value = PodiumCallbacksAdapter::class) val negative: List<PodiumCallback>
)
