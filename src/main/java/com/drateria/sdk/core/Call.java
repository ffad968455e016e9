package com.drateria.sdk.core;

/**
 * A piece of work that runs either on a background thread (enqueue) or on the caller's thread.
 */
public interface Call<T> {
    void enqueue(Callback<T> callback);

    /**
     * Runs on the calling thread and throws the failure instead of calling back.
     */
    T execute() throws Exception;
}
