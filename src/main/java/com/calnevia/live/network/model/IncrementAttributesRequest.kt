/*
 * Request body that names an activation, a product and an account by ID, with increment defaulting
 * to 1 when the caller leaves it out.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IncrementAttributesRequest(
        @SerializedName("activationId")
        val activationId : String,
        @SerializedName("productId")
        val productId : String,
        @SerializedName("accountId")
        val accountId : String,
        @SerializedName("increment")
        val increment : Int = 1
)
