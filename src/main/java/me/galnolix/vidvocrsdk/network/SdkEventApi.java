/*
 * Retrofit declaration that posts a caller-built JSON body to the SDK event log endpoint and emits
 * one ApiResult. A non-2xx status arrives as an error on the Single.
 */
package me.galnolix.vidvocrsdk.network;

import io.reactivex.Single;

import me.galnolix.vidvocrsdk.model.ApiResult;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SdkEventApi {

    @Headers("Content-Type: application/json")
    @POST("api/v1.1/sdk-events/log/")
    Single<ApiResult> logEvents(@Body RequestBody body);
}
