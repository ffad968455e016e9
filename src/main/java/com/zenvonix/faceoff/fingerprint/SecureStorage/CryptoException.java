package com.zenvonix.faceoff.fingerprint.SecureStorage;

/**
 * Checked, so callers of a save must handle a value that could not be stored.
 */
public class CryptoException extends Exception {
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
