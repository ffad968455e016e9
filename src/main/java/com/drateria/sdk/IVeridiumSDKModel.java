package com.drateria.sdk;

import android.content.Context;

import com.drateria.sdk.model.biometrics.config.IConfiguration;
import com.drateria.sdk.model.data.persistence.IKVStore;

/**
 * What one SDK instance is built from: its tag, context, licence, configuration and storage.
 */
public interface IVeridiumSDKModel {
    String getTag();

    Context getContext();

    String getLicense();

    IConfiguration getConfiguration();

    /**
     * The factory behind stores. openPersistence opens one store by its name.
     */
    IKVStore.Factory getStoreFactory();

    IKVStore openPersistence(String name);
}
