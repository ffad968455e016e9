/*
 * Gson model of one stage: its rules, how they are combined (read from the union_operation field),
 * and its positive and negative callbacks.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@Keep
internal data class Stage(
    @SerializedName("union_operation") @JsonAdapter(value = UnionOperatorAdapter::class) val operation: UnionOperator,
    val actions: StageActions,
    val rules: List<Rule>,
)
