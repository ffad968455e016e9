/*
 * Checked exception holding only a message; build() declares it.
 */
package com.zenvonix.faceoff.fingerprint;

public class LivenessNotSupportedException extends Exception {

    public LivenessNotSupportedException(String detailMessage) {
        super(detailMessage);
    }

}
