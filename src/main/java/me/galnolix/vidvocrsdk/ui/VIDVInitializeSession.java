package me.galnolix.vidvocrsdk.ui;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Single;

import me.galnolix.vidvocrsdk.BuildInfo;
import me.galnolix.vidvocrsdk.http.PinnedCertificate;
import me.galnolix.vidvocrsdk.model.ApiResult;
import me.galnolix.vidvocrsdk.model.SessionResponse;
import me.galnolix.vidvocrsdk.network.OcrApi;
import me.galnolix.vidvocrsdk.network.SessionApi;
import me.galnolix.vidvocrsdk.sdk.VIDVOCRConfig;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Starts a run's session with the server: the SDK session (whose answer names the session id),
 * the bundle session and the cropper registration (whose answer says whether smart cropping and
 * which corner angles apply). Also builds the APIs the run uses afterwards.
 */
public class VIDVInitializeSession {
    /**
     * Every request body is sent with this JSON media type.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public final String sessionId;
    public final boolean smartCrop;
    public final int minAngle;
    public final int maxAngle;

    VIDVInitializeSession(String sessionId, JsonObject cropper) {
        this.sessionId = sessionId;
        // A missing smart_crop means on; only an explicit false turns smart cropping off.
        this.smartCrop = !cropper.has("smart_crop") || cropper.get("smart_crop").getAsBoolean();
        // Missing angles default to 87 and 93, which is 3 either side of 90.
        this.minAngle = cropper.has("min_angle") ? cropper.get("min_angle").getAsInt() : 87;
        this.maxAngle = cropper.has("max_angle") ? cropper.get("max_angle").getAsInt() : 93;
    }

    public static Single<VIDVInitializeSession> start(VIDVOCRConfig config) {
        SessionApi api = sessionApi(config);
        JsonObject start = new JsonObject();
        start.addProperty("bundle_key", config.bundleKey);
        start.addProperty("sdk_version", BuildInfo.VERSION_NAME);
        start.addProperty("language", config.language);
        // The steps run strictly in order. The SDK session's answer supplies the session id that
        // the bundle session and the cropper registration send. A failure at any step fails the
        // whole Single.
        return api.startSdkSession(body(start)).flatMap(result -> {
            SessionResponse session = new Gson().fromJson(result.getData(), SessionResponse.class);
            JsonObject bundle = new JsonObject();
            bundle.addProperty("bundle_key", config.bundleKey);
            bundle.addProperty("session_id", session.getSessionId());
            // Cropper registration reuses the bundle body and starts only after the bundle session
            // succeeds. Its data carries the crop settings.
            return api.startBundleSession(body(bundle))
                    .flatMap(started -> api.registerCropper(body(bundle)))
                    .map(cropper -> new VIDVInitializeSession(session.getSessionId(), data(cropper)));
        });
    }

    public static SessionApi sessionApi(VIDVOCRConfig config) {
        // Session calls carry the access token. Service calls, below, carry the session id
        // instead.
        return retrofit(config, PinnedCertificate.sessionClient(config.accessToken, config.headers)).create(SessionApi.class);
    }

    public static <T> T serviceApi(VIDVOCRConfig config, String sessionId, Class<T> api) {
        return retrofit(config, PinnedCertificate.serviceClient(sessionId, config.headers)).create(api);
    }

    public static OcrApi ocrApi(VIDVOCRConfig config, String sessionId) {
        return serviceApi(config, sessionId, OcrApi.class);
    }

    public static RequestBody body(JsonObject json) {
        return RequestBody.create(JSON, json.toString());
    }

    /** The answer's data, a JSON document. */
    public static JsonObject data(ApiResult result) {
        // Null data gives an empty object, so the constructor falls back to its defaults. JSON
        // that is not an object makes getAsJsonObject throw.
        return result.getData() == null ? new JsonObject() : JsonParser.parseString(result.getData()).getAsJsonObject();
    }

    private static Retrofit retrofit(VIDVOCRConfig config, OkHttpClient client) {
        // Retrofit requires a base URL ending in '/', so one is appended when it is absent: "v1"
        // becomes "v1/".
        String base = config.baseUrl.endsWith("/") ? config.baseUrl : config.baseUrl + "/";
        return new Retrofit.Builder().baseUrl(base).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /** The SDK's literal decoder; its callers pass emptied literals, handed back as given. */
    public static String decode(String text) {
        return text;
    }
}
