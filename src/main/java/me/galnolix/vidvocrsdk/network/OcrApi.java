/*
 * Retrofit declarations for the OCR and watermark endpoints; each posts a JSON body built by the
 * caller, and the relative paths resolve against the Retrofit base URL. All but combineOcr emit a
 * bare ApiResult, so a non-2xx status arrives as an error on the Single. combineOcr wraps the
 * result in a Retrofit Response, so the caller sees the status code and headers even for an error
 * status.
 */
package me.galnolix.vidvocrsdk.network;

import io.reactivex.Single;

import me.galnolix.vidvocrsdk.model.ApiResult;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OcrApi {

    @Headers("Content-Type: application/json")
    @POST("api/v1.4/ocr/")
    Single<ApiResult> submitOcr(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("api/v1.1/transaction/combine-ocr/")
    Single<Response<ApiResult>> combineOcr(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("api/v1.2/watermark/start/")
    Single<ApiResult> startWatermark(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("api/v1.2/watermark/predict/")
    Single<ApiResult> predictWatermark(@Body RequestBody body);
}
