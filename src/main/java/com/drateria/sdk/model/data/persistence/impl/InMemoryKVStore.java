/*
 * Implements IKVStore with an in-process ConcurrentHashMap from id to byte array. Nothing is
 * written anywhere, so commit has nothing to do and all contents are lost with the instance.
 */
package com.drateria.sdk.model.data.persistence.impl;

import com.drateria.sdk.model.data.persistence.IKVStore;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryKVStore implements IKVStore {

	private ConcurrentHashMap<String, byte[]> mCache;

	public InMemoryKVStore() {
		mCache = new ConcurrentHashMap<>();
	}

	@Override
	public Iterator<String> allIds() {
		return ((AbstractMap<String, byte[]>) mCache).keySet().iterator();
	}

	@Override
	public boolean contains(String id) {
		return mCache.containsKey(id);
	}

	@Override
	public void create(String id, byte[] value) {
		mCache.put(id, value);
	}

	@Override
	public void delete(String... ids) {
		for (String id : ids) {
			// Null ids are skipped because ConcurrentHashMap throws NullPointerException on a null
			// key.
			if (id != null) {
				mCache.remove(id);
			}
		}
	}

	@Override
	public void purge() {
		mCache.clear();
	}

	@Override
	public byte[] read(String id) {
		// Absent ids give null; get alone would also give null here, since the map cannot hold
		// null values.
		return mCache.containsKey(id) ? mCache.get(id) : null;
	}

	@Override
	public void update(String id, byte[] value) {
		// Runs as two steps, so between them a concurrent reader can find the id missing.
		delete(id);
		create(id, value);
	}

	@Override
	public void commit(boolean asynchronous) {
		// NOOP
	}
}
