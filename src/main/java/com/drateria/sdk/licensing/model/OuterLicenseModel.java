/*
 * Outer licence envelope holding the device fingerprint, the server certificate hashes and the
 * licence string. LicensingManager.validateLicence parses it from the outer licence JSON.
 */
package com.drateria.sdk.licensing.model;

import java.util.Arrays;

public class OuterLicenseModel {

    private final String deviceFingerprint;
    private final String[] serverCertHashes;
    private final String license;

    public OuterLicenseModel(String deviceFingerprint, String[] serverCertHashes, String license) {
        this.deviceFingerprint = deviceFingerprint;
        this.serverCertHashes = serverCertHashes;
        this.license = license;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public String getLicense() {
        return license;
    }

    /**
     * Returns the stored array itself, so changes by a caller are visible in this model.
     */
    public String[] getServerCertHashes() {
        return serverCertHashes;
    }

    @Override
    public String toString() {
        // Prints array contents through Arrays.toString and labels the license field
        // "innerLicense".
        return "OuterLicenseModel{" + "deviceFingerprint='" + deviceFingerprint + '\'' + ", serverCertHashes=" + Arrays.toString(serverCertHashes) + ", innerLicense='" + license + '\'' + '}';
    }
}
