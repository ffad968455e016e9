/*
 * Checked exception holding only a message; records native library load failures.
 */
package com.zenvonix.faceoff.fingerprint.licensing;

public class LicensingException extends Exception {
    public LicensingException(String message) {
        super(message);
    }
}
