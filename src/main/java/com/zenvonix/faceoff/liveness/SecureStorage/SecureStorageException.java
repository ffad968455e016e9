package com.zenvonix.faceoff.liveness.SecureStorage;

public class SecureStorageException extends Exception {
    /**
     * Takes over the message and cause of the storage failure.
     */
    public SecureStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
