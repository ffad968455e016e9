/*
 * Creates SDK models for a given tag, each built from the application context taken at
 * construction and a new in-memory key-value store factory; a null context is rejected with
 * IllegalArgumentException.
 */
package com.drateria.sdk.activities;

import android.content.Context;

import com.drateria.sdk.IVeridiumSDKModelFactory;
import com.drateria.sdk.model.ManifestVeridiumSDKModel;
import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStoreFactory;

public final class DefaultVeridiumSDKModelFactory implements IVeridiumSDKModelFactory {

    private final Context appContext;

    public DefaultVeridiumSDKModelFactory(Context context) {
        if (context == null) throw new IllegalArgumentException("Null context");
        this.appContext = context.getApplicationContext();
    }

    @Override
    public ManifestVeridiumSDKModel createModel(String tag) {
        return new ManifestVeridiumSDKModel(tag, this.appContext, new InMemoryKVStoreFactory());
    }
}
