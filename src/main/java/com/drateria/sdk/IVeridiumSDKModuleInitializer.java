package com.drateria.sdk;

import android.content.Context;

import com.drateria.sdk.model.exception.SDKInitializationException;

/**
 * A biometric module (such as "4F") that the SDK initializes with its own licence.
 */
public interface IVeridiumSDKModuleInitializer {
    String getId();

    void initializeModule(Context context) throws SDKInitializationException;

    /**
     * Hands the module its licence. A module that needs none can ignore the value.
     */
    void setLicense(String license);

    String getVersion();
}
