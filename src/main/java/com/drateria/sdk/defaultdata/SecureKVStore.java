/*
 * Adapts an encrypted SharedPreferences to IKVStore. Byte values are Base64-encoded into strings,
 * and SecurePreferences then encrypts each string and hashes its key. The backing preferences file
 * and its keystore master key are both derived from the store name.
 */
package com.drateria.sdk.defaultdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.drateria.sdk.defaultdata.securepreferences.SecurePreferences;
import com.drateria.sdk.log.Timber;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.security.MasterKeys;

import java.util.Iterator;

public class SecureKVStore implements IKVStore {

    private final SharedPreferences securePreferences;

    public SecureKVStore(Context context, String name) {
        this.securePreferences = initializeSecurePreferences(context, name);
    }

    private SharedPreferences initializeSecurePreferences(Context context, String name) {

        SharedPreferences securePreferences = null;
        // The alias depends on the store name, so each named store gets its own master key; a
        // store named "cache" uses "cache__prefs_master_key__".
        String masterKeyAlias = name + "__prefs_master_key__";
        try {
            // API 23 and newer gets an AES-GCM keystore key, while older devices use an RSA key
            // spec, which also needs the Context.
            String keystoreAlias = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? MasterKeys.getOrCreate(MasterKeys.createAESGCMSpec(masterKeyAlias))
                    : MasterKeys.getOrCreate(MasterKeys.createRSAMasterKeySpec(context, masterKeyAlias));

            securePreferences = SecurePreferences.create(context.getSharedPreferences(name,
                    Context.MODE_PRIVATE),
            keystoreAlias);
        } catch (Exception e) {
            // Any keystore or crypto failure surfaces as IllegalStateException, which
            // DataStorage.openStorage catches in order to return null.
            throw new IllegalStateException("Could not create secure storage", e);
        }
        return securePreferences;
    }

    @Override
    public Iterator<String> allIds() {
        // Yields the hashed names held in the backing file, because SecurePreferences.getAll
        // returns its backing map as is; the hashed entry of the wrapped AES key is among them.
        return securePreferences.getAll().keySet().iterator();
    }

    @Override
    public void commit(boolean asynchronous) {
        securePreferences.edit().apply();
    }

    @Override
    public boolean contains(String key) {
        return securePreferences.contains(key);
    }

    @Override
    public void create(String key, byte[] value) {
        // Refuses to overwrite an existing key; update is the call for that.
        if (contains(key))
            throw new IllegalStateException("Key " + key + " already exists.");
        securePreferences.edit().putString(key, Base64.encodeToString(value, Base64.DEFAULT))
                .apply();
    }

    @Override
    public void delete(String... keys) {
        if (keys != null && keys.length > 0) {
            // All removals are staged in one editor and applied together.
            SharedPreferences.Editor editor = securePreferences.edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    @Override
    public void purge() {
        // Clear keeps the wrapped AES key entry, so values written after the purge stay readable
        // when the store is created again.
        securePreferences.edit().clear().apply();
    }

    @Override
    public byte[] read(String key) {
        byte[] value = null;
        String stringValue;
        try {
            // getString throws SecurityException when a stored value cannot be decrypted; that
            // exception is caught here and the key reads as absent.
            stringValue = securePreferences.getString(key, null);
        } catch (Exception e) {
            Timber.w(e,"Failed to retrieve key" + key + "from storage");
            stringValue = null;
        }
        // A missing or undecryptable key returns null rather than an empty array.
        if (stringValue != null)
            value = Base64.decode(stringValue, Base64.DEFAULT);
        return value;
    }

    @Override
    public void update(String key, byte[] value) {
        // Unlike create, this overwrites any existing value.
        securePreferences.edit().putString(key, Base64.encodeToString(value,
                Base64.DEFAULT)).apply();
    }
}
