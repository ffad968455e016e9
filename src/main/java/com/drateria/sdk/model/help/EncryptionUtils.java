/*
 * Generates secret keys with the JCA KeyGenerator and hashes text or bytes with SHA-1 or SHA-256.
 * The digest comes back as lowercase hex built by BytesHelper.toHex: 40 characters for SHA-1 and
 * 64 for SHA-256.
 */
package com.drateria.sdk.model.help;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class EncryptionUtils {

  public static SecretKey generateSecretKey(String algorithm) throws NoSuchAlgorithmException {
    KeyGenerator generator = KeyGenerator.getInstance(algorithm);

    return generator.generateKey();
  }

  public static String toSHA1(String base) throws NoSuchAlgorithmException {
    // The String overloads encode text with the platform default charset before hashing, so the
    // same text may hash differently under another default.
    return toSHA1(base.getBytes());
  }

  public static String toSHA256(String base) throws NoSuchAlgorithmException {
    return toSHA256(base.getBytes());
  }

  public static String toSHA1(byte[] base64Bytes) throws NoSuchAlgorithmException {
    MessageDigest md = MessageDigest.getInstance("SHA1");
    md.update(base64Bytes);

    return BytesHelper.toHex(md.digest()).toLowerCase();
  }

  public static String toSHA256(byte[] base64Bytes) throws NoSuchAlgorithmException {
    MessageDigest mHash = MessageDigest.getInstance("SHA-256");
    mHash.update(base64Bytes);

    return BytesHelper.toHex(mHash.digest()).toLowerCase();
  }
}
