/*
 * Login body; with no SerializedName, JSON keys match the property names credentials, email and
 * password.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep

@Keep
data class AuthRequest (
    val credentials: Credentials?
){
    @Keep
    data class Credentials(
        val email: String?,
        val password: String?)
}
