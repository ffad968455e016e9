/*
 * Retrofit endpoints for starting an SDK session, starting and ending a bundle session, and
 * registering the cropper. Each posts a caller-built JSON body with a fixed JSON content type
 * header and emits one ApiResult, and a non-2xx status surfaces as an error on the Single.
 */
package me.galnolix.vidvocrsdk.network;

import io.reactivex.Single;

import me.galnolix.vidvocrsdk.model.ApiResult;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SessionApi {

    @Headers("Content-Type: application/json")
    @POST("api/v1/sdk-session/start/")
    Single<ApiResult> startSdkSession(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("api/v1/bundle/start-session/")
    Single<ApiResult> startBundleSession(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("api/v1/bundle/end-session/")
    Single<ApiResult> endBundleSession(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("api/v1/cropper/register/")
    Single<ApiResult> registerCropper(@Body RequestBody body);
}
