package com.zenvonix.faceoff.liveness.SecureStorage;

import com.zenvonix.faceoff.fingerprint.SecureStorage.CryptoException;
import com.zenvonix.faceoff.fingerprint.SecureStorage.SecurePreferencesHelper;

/**
 * The liveness licence cache: values kept in the app's private preferences, AES-GCM-encrypted
 * with a key of the AndroidKeyStore, as the fingerprint cache keeps its own. A value that can't be
 * read counts as absent.
 */
public class SecureStorageHelper {
    /**
     * A file and key alias of its own, so removing one cache's values or key leaves the
     * fingerprint cache untouched.
     */
    private static final String PREFS = "faceoff_liveness_secure";
    private static final String KEY_ALIAS = "faceoff_liveness_storage";

    public static String read(String name, String fallback) {
        return SecurePreferencesHelper.read(PREFS, KEY_ALIAS, name, fallback);
    }

    /**
     * A null value removes the entry.
     */
    public static void save(String name, String value) throws SecureStorageException {
        try {
            SecurePreferencesHelper.save(PREFS, KEY_ALIAS, name, value);
        } catch (CryptoException e) {
            // The new exception gets the underlying cause, not the CryptoException itself.
            throw new SecureStorageException(e.getMessage(), e.getCause());
        }
    }

    public static void remove(String name) {
        SecurePreferencesHelper.delete(PREFS, name);
    }
}
