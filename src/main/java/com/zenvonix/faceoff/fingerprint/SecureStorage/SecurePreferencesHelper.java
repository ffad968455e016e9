package com.zenvonix.faceoff.fingerprint.SecureStorage;

import android.app.ActivityThread;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * The fingerprint licence cache: values kept in the app's private preferences, AES-GCM-encrypted
 * with a key of the AndroidKeyStore. A value that can't be read counts as absent.
 */
public class SecurePreferencesHelper {
    private static final String PREFS = "faceoff_secure";
    private static final String KEY_ALIAS = "faceoff_storage";

    private static SharedPreferences prefs(String file) {
        // Mode 0 is MODE_PRIVATE.
        return ActivityThread.currentApplication().getSharedPreferences(file, 0);
    }

    private static SecretKey key(String alias) throws Exception {
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore must be loaded before any lookup; null means no load parameters.
        store.load(null);
        // One key per alias, made on first use; once it is gone, values sealed with it read as the
        // fallback.
        if (store.containsAlias(alias)) {
            return (SecretKey) store.getKey(alias, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // No IV is supplied, so the keystore picks a fresh one per encryption and save stores it
        // from getIV().
        generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    public static String getSecureValue(String name, String fallback) {
        return read(PREFS, KEY_ALIAS, name, fallback);
    }

    public static void saveEncrypted(String name, String value) throws CryptoException {
        save(PREFS, KEY_ALIAS, name, value);
    }

    public static void delete(String name) {
        delete(PREFS, name);
    }

    public static void delete(String file, String name) {
        prefs(file).edit().remove(name).apply();
    }

    /** The value under name in the preferences file, sealed with the key alias; the liveness cache's too. */
    public static String read(String file, String alias, String name, String fallback) {
        String stored = prefs(file).getString(name, null);
        if (stored == null) return fallback;
        try {
            // Stored layout: 12-byte IV, then ciphertext with a 16-byte tag; a 5-byte value gives
            // 33 bytes, 44 Base64 characters.
            ByteBuffer data = ByteBuffer.wrap(Base64.decode(stored, Base64.NO_WRAP));
            byte[] iv = new byte[12];
            data.get(iv);
            byte[] sealed = new byte[data.remaining()];
            data.get(sealed);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length must match the sealing; altered bytes fail the tag check and
            // throw.
            cipher.init(Cipher.DECRYPT_MODE, key(alias), new GCMParameterSpec(128, iv));
            return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static void save(String file, String alias, String name, String value) throws CryptoException {
        // A null value removes the entry instead of storing it.
        if (value == null) {
            delete(file, name);
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(alias));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The 12 reserved bytes take the IV; a longer IV overflows the buffer and ends as a
            // CryptoException.
            byte[] out = ByteBuffer.allocate(12 + sealed.length).put(cipher.getIV()).put(sealed).array();
            // apply() is asynchronous, so the value may not be on disk yet when save returns.
            prefs(file).edit().putString(name, Base64.encodeToString(out, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            throw new CryptoException("Could not store " + name, e);
        }
    }
}
