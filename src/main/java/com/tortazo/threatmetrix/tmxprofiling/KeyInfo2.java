package com.tortazo.threatmetrix.tmxprofiling;

/** What KeyStoreManager.createKeyInfo returns: the signed challenge, or error when it failed. */
public class KeyInfo2 {
  /**
   * Null on success; when set, TMXProfiling uses none of the other fields.
   */
  public String error;
  public String signature;
  public String nonce;
  public String creationTime;
  public String keyAlgorithm;
  public String publicKey;
  public String fallbackFlag;
}
