/*
 * Gson request body that sends one token string under the JSON key "expire_token".
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RefreshTokenRequest(

    @SerializedName("expire_token")
    var expireToken: String = ""
)
