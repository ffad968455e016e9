package com.drateria.sdk.core;

/**
 * Receives either the result or the failure of a single call.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(Throwable t);
}
