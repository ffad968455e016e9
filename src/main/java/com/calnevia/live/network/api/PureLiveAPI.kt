/*
 * Declares the Retrofit endpoints for authentication, event upload, folders, media, analyses and
 * A/B configuration as suspend functions, with paths resolved against the base URL given when the
 * proxy is built. Request and response bodies go through whatever converter the builder installs.
 * Endpoints declared without a return type discard any response body.
 */
package com.calnevia.live.network.api

import com.calnevia.live.customization.ABFlags
import com.calnevia.live.exceptions.PureLiveException
import com.calnevia.live.network.model.AddFolderResponse
import com.calnevia.live.network.model.AnalysesRequest
import com.calnevia.live.network.model.AnalysesResponse
import com.calnevia.live.network.model.AuthRequest
import com.calnevia.live.network.model.AuthResponse
import com.calnevia.live.network.model.EventSessionsRequest
import com.calnevia.live.network.model.FoldersResponse
import com.calnevia.live.network.model.Media
import com.calnevia.live.network.model.RefreshTokenRequest

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Keeps wildcards out of the generic types, such as List<Media>, that Retrofit reads by
 * reflection.
 */
@JvmSuppressWildcards
internal interface PureLiveAPI {

    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    @Throws(PureLiveException::class)
    @POST("api/authorize/auth")
    suspend fun auth(@Body body: AuthRequest): AuthResponse

    @POST("api/event_sessions")
    suspend fun uploadEvents(@Body body: EventSessionsRequest)

    // region Folder Endpoints
    @GET("api/folders/{folder_id}/")
    suspend fun getFolder(@Path("folder_id") folderId: String): FoldersResponse

    /**
     * The folder is created from one multipart part built by the caller.
     */
    @Multipart
    @POST("api/folders")
    suspend fun addFolder(@Part payload: MultipartBody.Part): AddFolderResponse

    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    /**
     * Unlike getFolder, this path has no trailing slash; Retrofit sends paths verbatim, so the two
     * differ on the wire.
     */
    @DELETE("api/folders/{folder_id}")
    suspend fun deleteFolder(@Path("folder_id") folderId: String)
    // endregion

    // region Media Endpoints
    @Multipart
    @POST("api/folders/{folder_id}/media")
    suspend fun uploadMediaToFolderWithSpecificId(
        @Path("folder_id") folderId: String,
        @Part media: MultipartBody.Part,
        @Part payload: MultipartBody.Part,
    ): List<Media>

    /**
     * Trailing slash here too; the folder id is inserted URL-encoded into the path.
     */
    @GET("api/folders/{folder_id}/media/")
    suspend fun getFolderMedia(@Path("folder_id") folderId: String): List<Media>
    // endregion

    // region Analyses Endpoints
    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    @POST("api/folders/{folder_id}/analyses")
    suspend fun addFolderAnalyzes(
        @Path("folder_id") folderId: String,
        @Body body: AnalysesRequest
    ): List<AnalysesResponse>

    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    @GET("api/analyses/{analyse_id}")
    suspend fun getAnalysis(@Path("analyse_id") analyseId: String): AnalysesResponse

    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    @GET("api/folders/{folder_id}/analyses")
    suspend fun getAnalyzesForFolder(
        @Path("folder_id") folderId: String
    ): List<AnalysesResponse>
    // endregion

    // region ABTesting Endpoints
    @GET("api/ab-testings-configs")
    suspend fun getABTestingConfiguration(): ABFlags
    // endregion

    // region Auth for Refresh Endpoint
    @Headers(
        "Content-Type: application/json",
        "Cache-Control: no-cache"
    )
    /**
     * The access token is passed per call as a header rather than by an interceptor, so the
     * refresh can be made from a client without one.
     */
    @POST("api/authorize/refresh")
    suspend fun refreshToken(
        @Header("X-Forensic-Access-Token") accessToken: String,
        @Body body: RefreshTokenRequest
    ): AuthResponse
    // endregion
}
