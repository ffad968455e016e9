package com.tortazo.threatmetrix.tmxprofiling;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers. A text key becomes an AES-128 key through the first 16 bytes of its SHA-256; an
 * IV is random (stored in front of the cipher text) or, with a nonce, the first 16 bytes of the
 * nonce's SHA-256. Every failure gives null.
 */
public final class CryptoUtils {
  private static final String TAG = LogUtil.newTag(CryptoUtils.class);
  /**
   * AES block size: the IV length and the key length (AES-128).
   */
  private static final int BLOCK = 16;

  private CryptoUtils() {}

  /** Base64 of IV + cipher text, or null. */
  @Nullable
  public static String encrypt(String plain, String key, String transformation) {
    try {
      byte[] iv = new byte[BLOCK];
      // A fresh IV per call, so equal plain texts give different outputs.
      new SecureRandom().nextBytes(iv);
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
      byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
      // Layout is IV then cipher text, e.g. a 20-byte cipher text gives 36 bytes, 48 Base64
      // characters.
      byte[] out = Arrays.copyOf(iv, BLOCK + body.length);
      System.arraycopy(body, 0, out, BLOCK, body.length);
      return Base64.encodeToString(out, Base64.NO_WRAP);
    } catch (GeneralSecurityException | RuntimeException e) {
      LogUtil.errorWithException(TAG, "encrypt failed", e);
      return null;
    }
  }

  /** Reverses encrypt, or null. */
  @Nullable
  public static String decrypt(String encoded, String key, String transformation) {
    try {
      // Bad Base64 throws IllegalArgumentException, which the catch below turns into null.
      byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
      // Too short to hold an IV: null instead of an exception.
      if (in.length < BLOCK) {
        return null;
      }
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, BLOCK));
      return new String(cipher.doFinal(in, BLOCK, in.length - BLOCK), StandardCharsets.UTF_8);
    } catch (GeneralSecurityException | RuntimeException e) {
      LogUtil.errorWithException(TAG, "decrypt failed", e);
      return null;
    }
  }

  /**
   * Decrypts bytes sent with AES/CTR under key and nonce; without a key the bytes are taken as
   * plain UTF-8. Null bytes, or a key without a nonce, give null.
   */
  @Nullable
  public static String decryptToString(@Nullable byte[] cipherBytes, @Nullable String key,
      @Nullable String nonce) {
    if (cipherBytes == null) {
      return null;
    }
    // Without a key the bytes are read as unencrypted text.
    if (StringUtils.isNullOrEmpty(key)) {
      return new String(cipherBytes, StandardCharsets.UTF_8);
    }
    if (StringUtils.isNullOrEmpty(nonce)) {
      return null;
    }
    try {
      Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, keyOf(key),
          new IvParameterSpec(sha256(nonce), 0, BLOCK));
      return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
    } catch (GeneralSecurityException | RuntimeException e) {
      LogUtil.errorWithException(TAG, "decryptToString failed", e);
      return null;
    }
  }

  private static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
    // Any text length works: only the first 16 of the 32 digest bytes are used.
    return new SecretKeySpec(sha256(key), 0, BLOCK, "AES");
  }

  private static byte[] sha256(String s) throws GeneralSecurityException {
    return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
  }
}
