/*
 * Login reply that Gson fills from snake_case JSON keys; only session_id and access_token are
 * non-nullable, and the other fields default to null.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * expire_date is read as a Double, so fractional numbers are accepted.
 */
@Keep
data class AuthResponse(
    @SerializedName("session_id") val sessionId: Int,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("access_token")val accessToken: String,
    @SerializedName("expire_token") val expireToken: String? = null,
    @SerializedName("expire_date") val expireDate: Double? = null,
    @SerializedName("user") val user: User? = null,
){
    /**
     * Nested under the user key; only user_id is non-nullable, while the names, ids and flags may
     * be missing.
     */
    @Keep
    data class User(
        @SerializedName("user_id") val userId: String,
        @SerializedName("user_type") val userType: String?,
        @SerializedName("first_name") val firstName: String?,
        @SerializedName("last_name") val lastName: String?,
        @SerializedName("middle_name") val middleName: String?,
        @SerializedName("email") val email: String?,
        @SerializedName("company_id") val companyId: String?,
        @SerializedName("is_admin") val isAdmin: Boolean?,
        @SerializedName("is_service") val isService: Boolean?
    )
}
