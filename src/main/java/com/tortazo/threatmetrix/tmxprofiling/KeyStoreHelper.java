package com.tortazo.threatmetrix.tmxprofiling;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

import javax.annotation.Nullable;

/** Key pair making and checking through KeyGenParameterSpec / KeyInfo (API 23 on). */
public final class KeyStoreHelper {
  private static final String TAG = LogUtil.newTag(KeyStoreHelper.class);

  private KeyStoreHelper() {}

  @Nullable
  private static KeyInfo keyInfo(@Nullable PrivateKey key, String keyAlgo) throws Exception {
    if (key == null) {
      return null;
    }
    // Only keys of the AndroidKeyStore provider have a KeyInfo; for others this throws, and the
    // callers turn that into false.
    return KeyFactory.getInstance(keyAlgo, "AndroidKeyStore").getKeySpec(key, KeyInfo.class);
  }

  /** A key is usable unless the key store reports it needs the user to authenticate. */
  public static boolean isKeyUsable(@Nullable PrivateKey key, String keyAlgo) {
    try {
      KeyInfo info = keyInfo(key, keyAlgo);
      // A key needing user authentication cannot sign without the user, so it counts as unusable.
      return info != null && !info.isUserAuthenticationRequired();
    } catch (Exception e) {
      LogUtil.logWarning(TAG, "key check failed", e.toString());
      return false;
    }
  }

  /** True when the key lives in secure hardware. */
  public static boolean isKeyBound(@Nullable PrivateKey key, String keyAlgo) {
    try {
      KeyInfo info = keyInfo(key, keyAlgo);
      // A failed check also gives false, never an exception.
      return info != null && info.isInsideSecureHardware();
    } catch (Exception e) {
      LogUtil.logWarning(TAG, "key check failed", e.toString());
      return false;
    }
  }

  /** A signing key pair under alias in the key store named by provider, or null. */
  @Nullable
  public static KeyPair generateKeyPair(String keyAlgo, String provider, String alias) {
    try {
      KeyPairGenerator generator = KeyPairGenerator.getInstance(keyAlgo, provider);
      // Sign-only key with SHA-256 and PKCS#1 v1.5 signature padding.
      generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
          .setDigests(KeyProperties.DIGEST_SHA256)
          .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
          .build());
      // The key store keeps the pair under alias; generating again with the same alias replaces
      // it.
      return generator.generateKeyPair();
    } catch (Exception e) {
      LogUtil.logWarning(TAG, "key generation failed", e.toString());
      return null;
    }
  }
}
