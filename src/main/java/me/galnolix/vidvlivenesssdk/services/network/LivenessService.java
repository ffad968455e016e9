package me.galnolix.vidvlivenesssdk.services.network;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import me.galnolix.vidvlivenesssdk.services.model.LivenessResponse;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/** The liveness server's calls, relative to the configured base URL. */
public interface LivenessService {
    /**
     * The paths have no leading slash, so they resolve under the base URL's path, not the host
     * root.
     */
    @POST("api/v1/liveness/session/start/")
    Observable<LivenessResponse> startSession(@Body Map<String, Object> body);

    @GET("api/v1/liveness/session/{session_id}/")
    Observable<LivenessResponse> session(@Path("session_id") String sessionId);

    @POST("api/v1/liveness/start/")
    Observable<LivenessResponse> startLiveness(@Body Map<String, Object> body);

    /**
     * Returns the Response wrapper, so the caller sees the upload's status and headers, and a
     * non-2xx status arrives as a value rather than an HttpException.
     */
    @Multipart
    @POST("api/v1/liveness/upload/")
    Observable<Response<LivenessResponse>> upload(@Part("session_id") RequestBody sessionId,
                                                   @Part List<MultipartBody.Part> parts);
}
