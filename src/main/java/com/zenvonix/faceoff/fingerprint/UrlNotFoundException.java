/*
 * Checked exception that build() throws when a mode's required setting is missing.
 */
package com.zenvonix.faceoff.fingerprint;

public class UrlNotFoundException extends Exception {

    public UrlNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
