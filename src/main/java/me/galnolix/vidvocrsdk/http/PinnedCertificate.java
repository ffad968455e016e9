package me.galnolix.vidvocrsdk.http;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server certificate that https answers are pinned to (PinnedHostnameVerifier), and the
 * SDK's HTTP clients: the session client (access token and the host app's headers) and, once the
 * session has an id, the service client (HeaderInterceptor: session headers, retries).
 */
public final class PinnedCertificate {
    /**
     * Shared by every client built afterwards. load must run before sessionClient/serviceClient
     * for the pinning to apply.
     */
    public static X509Certificate certificate;
    static final int RETRIES = 3;

    private PinnedCertificate() {}

    /** Reads the pinned certificate; null leaves https to the platform's trust. */
    public static void load(InputStream stream) throws GeneralSecurityException {
        // A null stream clears any certificate loaded earlier. The stream is not closed here.
        certificate = stream == null ? null
                : (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(stream);
    }

    /** Server errors and throttling are worth another try. */
    public static boolean shouldRetry(Response response) {
        // For example 503 and 429 retry, while 400 or 404 do not.
        return response.code() >= 500 || response.code() == 429;
    }

    public static OkHttpClient sessionClient(String accessToken, HashMap<String, String> headers) {
        return builder().addInterceptor(chain -> {
            // header() replaces existing values, and the host headers are applied after it, so a
            // host "Authorization" entry overrides the bearer token.
            Request.Builder request = chain.request().newBuilder().header("Authorization", "Bearer " + accessToken);
            for (java.util.Map.Entry<String, String> e : headers.entrySet()) {
                request.header(e.getKey(), e.getValue());
            }
            return chain.proceed(request.build());
        }).build();
    }

    public static OkHttpClient serviceClient(String sessionId, HashMap<String, String> headers) {
        return builder().addInterceptor(new HeaderInterceptor(RETRIES, sessionId, headers)).build();
    }

    private static OkHttpClient.Builder builder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        // The pinned hostname verifier is installed only when a certificate has been loaded.
        if (certificate != null) {
            builder.hostnameVerifier(new PinnedHostnameVerifier());
        }
        return builder;
    }
}
