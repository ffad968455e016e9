/*
 * A checked exception that carries a licensing error message. LicensingHelper stores one when its
 * native library fails to load.
 */
package com.zenvonix.faceoff.liveness.licensing;

public class LicenseException2 extends Exception {
    public LicenseException2(String message) {
        super(message);
    }
}
