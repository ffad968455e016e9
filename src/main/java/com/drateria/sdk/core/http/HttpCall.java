package com.drateria.sdk.core.http;

/**
 * An HTTP request whose JSON answer is read into T.
 */
public interface HttpCall<T> {
    void enqueue(HttpCallback<T> callback);

    /**
     * Blocking counterpart of enqueue: a failure is thrown, not passed to a callback.
     */
    T execute() throws Exception;
}
