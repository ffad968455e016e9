package com.drateria.sdk.security;

import android.content.Context;

import java.security.Key;
import java.security.KeyStore;

/**
 * Read access to the keys of the AndroidKeyStore.
 */
public interface SimpleAndroidKeyStore {
    /** The key of the alias, or null when there is none. */
    Key getKey(String alias) throws Exception;

    final class Impl implements SimpleAndroidKeyStore {
        private final KeyStore keyStore;

        private Impl() throws Exception {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        }

        public static SimpleAndroidKeyStore newInstance() throws Exception {
            return new Impl();
        }

        /**
         * The context is unused, so both factories open the same keystore.
         */
        public static SimpleAndroidKeyStore newInstance(Context context) throws Exception {
            return new Impl();
        }

        @Override
        public Key getKey(String alias) throws Exception {
            // AndroidKeyStore keys take no password, hence null.
            return keyStore.getKey(alias, null);
        }
    }
}
