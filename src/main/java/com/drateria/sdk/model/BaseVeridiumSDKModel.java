package com.drateria.sdk.model;

import android.content.Context;

import com.drateria.sdk.IVeridiumSDKModel;
import com.drateria.sdk.model.data.persistence.IKVStore;

/**
 * A model with its tag, context and store factory; subclasses give the licence and
 * configuration. Persistence of a name is a store of the factory, one per name.
 */
public abstract class BaseVeridiumSDKModel implements IVeridiumSDKModel {
    private final String tag;
    private final Context context;
    private final IKVStore.Factory storeFactory;
    private final java.util.Map<String, IKVStore> stores = new java.util.HashMap<>();

    public BaseVeridiumSDKModel(String tag, Context context, IKVStore.Factory storeFactory) {
        this.tag = tag;
        this.context = context;
        this.storeFactory = storeFactory;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public IKVStore.Factory getStoreFactory() {
        return storeFactory;
    }

    @Override
    public synchronized IKVStore openPersistence(String name) {
        IKVStore store = stores.get(name);
        if (store == null && storeFactory != null) {
            store = storeFactory.create(name);
            stores.put(name, store);
        }
        return store;
    }
}
