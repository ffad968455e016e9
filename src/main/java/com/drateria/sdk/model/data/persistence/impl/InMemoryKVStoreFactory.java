package com.drateria.sdk.model.data.persistence.impl;

import com.drateria.sdk.model.data.persistence.IKVStore;

public class InMemoryKVStoreFactory implements IKVStore.Factory {
    @Override
    public IKVStore create(String name) {
        // Ignores the name, so each call gives a new store that shares nothing by name.
        return new InMemoryKVStore();
    }
}
