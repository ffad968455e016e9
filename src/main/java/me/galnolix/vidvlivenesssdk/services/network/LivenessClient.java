package me.galnolix.vidvlivenesssdk.services.network;

import java.util.Map;

import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the LivenessService for a configuration: its headers on every call, https pinned. */
public final class LivenessClient {
    private LivenessClient() {
    }

    public static LivenessService create(VIDVLivenessConfig config) {
        OkHttpClient client = new OkHttpClient.Builder()
                .hostnameVerifier(new PinningHostnameVerifier())
                .addInterceptor(chain -> {
                    // The interceptor reads config on each request, so every call sends the values
                    // current at that time. header() replaces earlier values, so config.headers
                    // override the three set above.
                    Request.Builder request = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + config.accessToken)
                            .header("Bundle-Key", config.bundleKey)
                            .header("Accept-Language", config.language);
                    for (Map.Entry<String, String> header : config.headers.entrySet()) {
                        request.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(request.build());
                })
                .build();
        String base = config.baseUrl.endsWith("/") ? config.baseUrl : config.baseUrl + "/";
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(LivenessService.class);
    }
}
