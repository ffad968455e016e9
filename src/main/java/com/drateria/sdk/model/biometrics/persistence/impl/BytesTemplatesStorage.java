/*
 * Keeps enrollment templates in a key-value store as one serialized blob under the key
 * "enrollment_" plus a suffix, writing with create or update and committing after each change.
 */
package com.drateria.sdk.model.biometrics.persistence.impl;

import android.util.Log;

import com.drateria.sdk.model.biometrics.persistence.ITemplatesStorage;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.help.BytesHelper;

import java.io.IOException;
import java.security.InvalidParameterException;

public class BytesTemplatesStorage implements ITemplatesStorage {

    private static final String LOG_TAG = BytesTemplatesStorage.class.getName();

    private static final String PREFIX_ENROLLMENT = "enrollment_";

    private String storeKey;
    private final IKVStore store;

    public BytesTemplatesStorage(String keySuffix, IKVStore kvStore) {
        storeKey = PREFIX_ENROLLMENT + keySuffix;

        this.store = kvStore;
    }

    /**
     * Only redirects later calls to another key; templates under the old key are neither moved nor
     * deleted.
     */
    public void changeStoreKey(String newKeySuffix) {
        storeKey = PREFIX_ENROLLMENT + newKeySuffix;
    }

    @Override
    public void clear() throws IOException {
        // Nothing is deleted or committed when the key is absent.
        if (store.contains(storeKey)) {
            store.delete(storeKey);
            store.commit(false);
        }
    }

    @Override
    public boolean isEnrolled() {
        return store.contains(storeKey);
    }

    @Override
    public byte[][] restore() throws IOException {
        // Stays null when nothing is stored under the key. Otherwise the blob is turned back into
        // the template array by BytesHelper.
        byte[][] result = null;
        if (store.contains(storeKey)) {
            result = BytesHelper.deserialize(store.read(storeKey));
        }

        if (result != null) {
            Log.d(LOG_TAG, "Restored " + result.length + " enrollment templates from " + storeKey);
        } else {
            Log.w(LOG_TAG, "Didn't find any enrollment templates under " + storeKey);
        }
        return result;
    }

    @Override
    public void store(byte[][] templateData) throws IOException {
        // A null array is rejected before anything is written. An existing entry is updated in
        // place rather than created again.
        if (templateData == null) {
            throw new InvalidParameterException("templateData is null!");
        }
        byte[] dataToStore = BytesHelper.serialize(templateData);

        if (store.contains(storeKey)) {
            store.update(storeKey, dataToStore);
        } else {
            store.create(storeKey, dataToStore);
        }
        store.commit(false);

        Log.d(LOG_TAG, "Stored " + templateData.length + " enrollment templates under " + storeKey);
    }
}
