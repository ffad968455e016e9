package com.drateria.sdk.core.http;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs one request with OkHttp and reads the body with Gson; a non-2xx status is an
 * {@link HttpException}.
 */
public class OkHttpCall<T> implements HttpCall<T> {
    private final OkHttpClient client;
    private final Gson gson;
    private final Request request;
    private final Type type;

    public OkHttpCall(OkHttpClient client, Gson gson, Request request, Type type) {
        this.client = client;
        this.gson = gson;
        this.request = request;
        this.type = type;
    }

    @Override
    public void enqueue(final HttpCallback<T> callback) {
        // OkHttp runs these callbacks on its own worker thread, not the caller's.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                T result;
                try {
                    // Status and parse errors go to onFailure. onSuccess runs outside the try, so
                    // an exception it throws is not reported as a failure.
                    result = read(response);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public T execute() throws Exception {
        return read(client.newCall(request).execute());
    }

    private T read(Response response) throws IOException, HttpException {
        // try-with-resources closes the body, and so releases the connection, on every path
        // including the error throw.
        try (ResponseBody body = response.body()) {
            // The body is read before the status check so that the error text can go into the
            // HttpException. A missing body reads as an empty string.
            String text = body != null ? body.string() : "";
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), text);
            }
            return gson.fromJson(text, type);
        }
    }
}
