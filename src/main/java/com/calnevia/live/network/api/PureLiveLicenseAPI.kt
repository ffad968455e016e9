package com.calnevia.live.network.api

import com.calnevia.live.network.model.IncrementAttributesRequest
import com.calnevia.live.network.model.LicenseActivationRequest
import com.calnevia.live.network.model.LicenseActivationResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** The online licence host: device activation and meter attribute increments. */
internal interface PureLiveLicenseAPI {

    /**
     * Relative path; Retrofit resolves it against the client's base URL.
     */
    @POST("v3/activations")
    suspend fun activate(@Body request: LicenseActivationRequest): Response<LicenseActivationResponse>

    /**
     * The id fills the path segment and is URL-encoded by Retrofit.
     */
    @POST("v3/meter-attributes/{id}/increment")
    suspend fun incrementAttribute(@Path("id") id: String, @Body request: IncrementAttributesRequest): Response<Unit>
}
