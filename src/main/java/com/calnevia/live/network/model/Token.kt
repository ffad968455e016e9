/*
 * Holds an access token, plus an optional expire token and expiry time.
 */
package com.calnevia.live.network.model

data class Token(
    val accessToken: String,
    val expireToken: String? = null,
    val expireDate: Long? = null
)
