package com.drateria.sdk.core.http;

import com.drateria.sdk.core.Callback;

/**
 * Adds nothing to Callback, but keeps HTTP callbacks a distinct type.
 */
public interface HttpCallback<T> extends Callback<T> {
}
