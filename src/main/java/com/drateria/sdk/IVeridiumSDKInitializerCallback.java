package com.drateria.sdk;

import com.drateria.sdk.model.exception.SDKInitializationException;

/**
 * Outcome of {@link VeridiumSDK#initAsync}.
 */
public interface IVeridiumSDKInitializerCallback {
    /**
     * Called once initialisation completes. A failure goes to onInitFailed instead.
     */
    void onInitSuccessful();

    void onInitFailed(SDKInitializationException e);
}
