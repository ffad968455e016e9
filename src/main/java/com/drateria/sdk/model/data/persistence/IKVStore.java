package com.drateria.sdk.model.data.persistence;

import java.util.Iterator;

/**
 * A key-value store of byte values.
 */
public interface IKVStore {
    Iterator<String> allIds();

    boolean contains(String id);

    void create(String id, byte[] value);

    void delete(String... ids);

    void purge();

    byte[] read(String id);

    void update(String id, byte[] value);

    void commit(boolean asynchronous);

    /** Opens the store of a name. */
    interface Factory {
        /**
         * BaseVeridiumSDKModel calls this once per name and then reuses the store.
         */
        IKVStore create(String name);
    }
}
