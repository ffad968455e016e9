package com.drateria.sdk.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;

import javax.crypto.KeyGenerator;
import javax.security.auth.x500.X500Principal;

/**
 * Master keys kept in the AndroidKeyStore: an AES-256-GCM key (API 23+) or, before that, an
 * RSA key pair. getOrCreate makes the key of a spec unless its alias exists, and returns the alias.
 */
public final class MasterKeys {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private MasterKeys() {
    }

    public static KeyGenParameterSpec createAESGCMSpec(String alias) {
        // GCM takes no padding, hence ENCRYPTION_PADDING_NONE. The keystore refuses this key for
        // other modes or paddings.
        return new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build();
    }

    @SuppressWarnings("deprecation")
    public static KeyPairGeneratorSpec createRSAMasterKeySpec(Context context, String alias) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The certificate runs 30 years from now. KeyPairGeneratorSpec needs the subject, serial,
        // start and end set.
        end.add(Calendar.YEAR, 30);
        return new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(new X500Principal("CN=" + alias))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
    }

    public static String getOrCreate(AlgorithmParameterSpec spec) throws Exception {
        // Any spec that is not a KeyGenParameterSpec is cast to KeyPairGeneratorSpec, and throws
        // ClassCastException if it is neither.
        String alias = spec instanceof KeyGenParameterSpec
                ? ((KeyGenParameterSpec) spec).getKeystoreAlias()
                : ((KeyPairGeneratorSpec) spec).getKeystoreAlias();
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The AndroidKeyStore is opened with load(null); it takes no stream or password.
        keyStore.load(null);
        // An existing alias is kept even when the spec differs. Only a missing alias gets a new
        // key.
        if (!keyStore.containsAlias(alias)) {
            if (spec instanceof KeyGenParameterSpec) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                generator.init(spec);
                generator.generateKey();
            } else {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
                generator.initialize(spec);
                generator.generateKeyPair();
            }
        }
        return alias;
    }
}
