/*
 * Builds OkHttp requests for the licensing endpoints and returns each one unexecuted, wrapped in
 * an OkHttpCall together with the shared Gson and the current OkHttpClient. Every URL is resolved
 * from the configured host URL against the licenses path. Every request carries the same vendor
 * Accept header, and request bodies are Gson JSON. setCertificate swaps in a client that presents
 * a client key store over TLS. It must run before the calls it should affect are created, because
 * each OkHttpCall captures the client when it is built.
 */
package com.drateria.sdk.internal.licensing.ws;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appdynamics.eumagent.runtime.networkrequests.OkHttp3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateria.sdk.core.http.HttpCall;
import com.drateria.sdk.core.http.OkHttpCall;
import com.drateria.sdk.internal.licensing.ws.model.DeviceEnrollmentRequest;
import com.drateria.sdk.internal.licensing.ws.model.DeviceEnrollmentResponse;
import com.drateria.sdk.internal.licensing.ws.model.LicenseReportRequest;

import java.lang.reflect.Type;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Client for the device license endpoints of the remote licensing service.
 */
public class LicensingServiceApi {

    public static final String SERVICE_BASE_PATH = "/api/devices";
    public static final String LICENSES_PATH = "/api/devices/licenses";

    private final String mHostUrl;
    /**
     * This field is not final because setCertificate replaces it with a rebuilt client. Calls
     * created earlier keep the client they were given.
     */
    private OkHttpClient mHttpClient;
    private final Gson mGson;

    public LicensingServiceApi(String hostUrl, OkHttpClient httpClient, Gson gson) {
        this.mHostUrl = hostUrl;
        this.mHttpClient = httpClient;
        this.mGson = gson;
    }

    /**
     * Headers.of replaces the builder's headers, so any other header must be added after this
     * call.
     */
    private Request.Builder createBaseRequestBuilder(@NonNull HttpUrl url) {
        return new Request.Builder()
            .headers(Headers.of("Accept", "application/com.drateria.licensing-mobile+json"))
            .url(url);
    }

    /**
     * The path is resolved as a link against the host URL, and the leading slash of the licenses
     * path replaces any path already in the host URL. If the host URL is malformed, HttpUrl.parse
     * returns null and this line throws a NullPointerException.
     */
    private HttpUrl.Builder createBaseUrlBuilder(@Nullable String path) {
        return HttpUrl.parse(mHostUrl).newBuilder(path);
    }

    /**
     * getBytes() encodes with the platform default charset, and the media type names no charset.
     */
    private RequestBody serialize(Object bodyObject) {
        byte[] bodyBytes = mGson.toJson(bodyObject).getBytes();
        return RequestBody.create(MediaType.parse("application/json"), bodyBytes);
    }

    public HttpCall<DeviceEnrollmentResponse> createLicense(DeviceEnrollmentRequest enrollmentRequest) {
        HttpUrl endpoint = createBaseUrlBuilder(LICENSES_PATH).build();
        RequestBody requestBody = serialize(enrollmentRequest);
        Request.Builder requestBuilder = createBaseRequestBuilder(endpoint)
            .post(requestBody);
        OkHttp3.Request.Builder.build.Enter(requestBuilder);
        Request request = requestBuilder.build();
        return new OkHttpCall<>(mHttpClient, mGson, request, DeviceEnrollmentResponse.class);
    }

    public HttpCall<List<String>> getLicenses(String deviceId) {
        // addPathSegment percent-encodes deviceId, so a slash inside it stays within one segment.
        // The result is licenses/{deviceId}?version=1.
        HttpUrl endpoint = createBaseUrlBuilder(LICENSES_PATH).addPathSegment(deviceId)
            .addQueryParameter("version", "1").build();
        Request.Builder requestBuilder = createBaseRequestBuilder(endpoint)
            .get();
        OkHttp3.Request.Builder.build.Enter(requestBuilder);
        Request request = requestBuilder.build();
        // A TypeToken subclass keeps the generic List<String> type for Gson, which a class literal
        // cannot express.
        Type requestType = new TypeToken<List<String>>() {
        }.getType();
        return new OkHttpCall<>(mHttpClient, mGson, request, requestType);
    }

    /**
     * Replaces the client with one whose TLS connections present the keys in keyStore, unlocked by
     * keyStorePassword. Servers are checked against the platform default trust store, which the
     * null key store below selects. A failure in any of the three stages is rethrown as
     * UnsupportedOperationException and leaves the client unchanged.
     */
    public void setCertificate(KeyStore keyStore, char[] keyStorePassword) {
        KeyManagerFactory keyManagerFactory;
        try {
            keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, keyStorePassword);
        } catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e) {
            throw new UnsupportedOperationException("Could not resolve keystore!", e);
        }

        TrustManagerFactory trustManagerFactory;
        try {
            trustManagerFactory = TrustManagerFactory.getInstance("X509");
            trustManagerFactory.init((KeyStore) null);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new UnsupportedOperationException("Could not resolve keystore!", e);
        }

        SSLContext context;
        try {
            context = SSLContext.getInstance("TLS");
            context.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new UnsupportedOperationException("Could not resolve keystore!", e);
        }

        // newBuilder keeps the old client's other settings, and the first trust manager is passed
        // to OkHttp beside the socket factory.
        this.mHttpClient = mHttpClient.newBuilder().sslSocketFactory(context.getSocketFactory(), (X509TrustManager) trustManagerFactory.getTrustManagers()[0]).build();

    }

    public HttpCall<List<String>> submitLicenseReport(String deviceId, LicenseReportRequest licenseReportRequest) {
        RequestBody requestBody = serialize(licenseReportRequest);
        // Sends a PUT to licenses/{deviceId}/quota with the report as its JSON body, and reads the
        // reply as a list of strings.
        HttpUrl endpoint = createBaseUrlBuilder(LICENSES_PATH).addPathSegment(deviceId).addPathSegment("quota").build();
        Request.Builder requestBuilder = createBaseRequestBuilder(endpoint)
                .put(requestBody);
        OkHttp3.Request.Builder.build.Enter(requestBuilder);
        Request request = requestBuilder.build();
        Type requestType = new TypeToken<List<String>>() {
        }.getType();
        return new OkHttpCall<>(mHttpClient, mGson, request, requestType);
    }
}
