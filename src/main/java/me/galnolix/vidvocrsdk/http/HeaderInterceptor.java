/*
 * OkHttp interceptor that adds two fixed headers, one carrying the session id, plus the caller's
 * extra headers, then sends the request with a bounded retry loop. A successful response, or one
 * that PinnedCertificate.shouldRetry rejects, is returned at once. A retryable response is closed
 * and the request is sent again after 500 ms. Once retryCount rounds are used up, one final call
 * is made and its result or exception goes to the caller.
 */
package me.galnolix.vidvocrsdk.http;

import com.appdynamics.eumagent.runtime.networkrequests.OkHttp3;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.galnolix.vidvocrsdk.database.ErrorColumns;
import me.galnolix.vidvocrsdk.ui.VIDVInitializeSession;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class HeaderInterceptor implements Interceptor {

    final String sessionId;
    /**
     * A raw map: its entries are cast to String pairs below, so a non-String key or value throws
     * ClassCastException when the headers are added.
     */
    final HashMap extraHeaders;
    final int retryCount;

    HeaderInterceptor(int retryCount, String sessionId, HashMap extraHeaders) {
        this.retryCount = retryCount;
        this.sessionId = sessionId;
        this.extraHeaders = extraHeaders;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // A local copy, so each request gets the full count. With retryCount 3 and only retryable
        // responses, the chain is called four times; with 0, the loop is skipped and one call is
        // made.
        int retry = retryCount;
        Response response = null;

        // addHeader appends rather than replaces, so a header already on the request with the same
        // name is sent twice.
        Request.Builder requestBuilder = chain.request()
                .newBuilder()
                .addHeader(ErrorColumns.decode(""), VIDVInitializeSession.decode("") + sessionId)
                .addHeader(ErrorColumns.decode(""), VIDVInitializeSession.decode(""));

        for (Map.Entry<String, String> e : (Set<Map.Entry<String, String>>) extraHeaders.entrySet()) {
            requestBuilder.addHeader(e.getKey(), e.getValue());
        }

        // Hands the builder to the imported network-monitoring runtime before build so that it can
        // track the request.
        OkHttp3.Request.Builder.build.Enter(requestBuilder);
        Request request = requestBuilder.build();

        // Keep trying until the retry count is used up, the response succeeds or it is not retryable
        while (retry != 0) {
            // An IOException from proceed is not caught here, so it leaves the interceptor at once
            // without further retries.
            try {
                response = chain.proceed(request);
                //Response successful
                if (response.isSuccessful()) {
                    return response;
                } else if (PinnedCertificate.shouldRetry(response)) {
                    // The retryable response is closed so its connection is released before the
                    // next attempt.
                    response.close();
                    //Sleep for 500 ms
                    Thread.sleep(500);
                }else{
                    return response;
                }
            } catch (InterruptedException ignored) {
            }

            // An interrupt during the sleep is swallowed, and that round still counts against
            // retry.
            retry--;
        }
        //Return response request
        return chain.proceed(request);
    }
}
