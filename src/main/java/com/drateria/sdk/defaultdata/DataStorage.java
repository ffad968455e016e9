/*
 * Hands out encrypted key-value stores by name, caching one SecureKVStore per name in a static map
 * so repeated opens return the same instance. init must run first: it sets the Context that every
 * new store is built with, then writes and reads back a marker in the default store.
 */
package com.drateria.sdk.defaultdata;

import android.content.Context;
import android.util.Log;

import com.drateria.sdk.model.data.persistence.IKVStore;

import java.util.HashMap;
import java.util.Map;

public class DataStorage {

    private static final String LOG_TAG = DataStorage.class.getName();
    private static final String DEFAULT_STORAGE = "defaultStorage";

    /**
     * Set only by init; openStorage passes it to each new store.
     */
    private static Context context;

    private static Map<String, SecureKVStore> storeMap = new HashMap<>();

    public static IKVStore getDefaultStorage() {
        return openStorage(DEFAULT_STORAGE);
    }

    public static void init(Context ctx) {
        context = ctx;
        IKVStore defaultStorage = openStorage(DataStorage.DEFAULT_STORAGE);
        if (defaultStorage != null) {
            // Stores the bytes of "true" under the store's own name as a marker, which is read
            // back below.
            defaultStorage.update(DataStorage.DEFAULT_STORAGE, String.valueOf(true).getBytes());
            defaultStorage.commit(true);
        }
        if (defaultStorage != null) {
            boolean isNewStore = (defaultStorage != null && defaultStorage.contains(DEFAULT_STORAGE));

            if(isNewStore) {
                byte[] value = defaultStorage.read(DEFAULT_STORAGE);
                //Validate store
                if(value != null && value.length > 0) {
                    Log.d(LOG_TAG, "Initialized");
                }
            }
        }
    }

    public static IKVStore openStorage(String name) {
        IKVStore store;

        if (storeMap.containsKey(name)) {
            store = storeMap.get(name);
        } else {
            synchronized (DataStorage.class) {
                // Checked again under the class lock so that two threads that both pass the first
                // check create only one store for a name.
                if (!storeMap.containsKey(name)) {

                    try {
                        storeMap.put(name, new SecureKVStore(context, name));
                    } catch (IllegalStateException ex) {
                        Log.e(LOG_TAG, "Failed to open secure storage: " + name, ex);
                        // A store whose construction failed is not cached, so a later call tries
                        // again.
                        return null;
                    }
                }
            }
            store = storeMap.get(name);
        }
        return store;
    }
}
