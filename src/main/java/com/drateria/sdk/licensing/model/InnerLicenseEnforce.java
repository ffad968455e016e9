/*
 * Immutable pair of string arrays, package names and server certificate hashes, stored exactly as
 * passed, without copying.
 */
package com.drateria.sdk.licensing.model;

public class InnerLicenseEnforce {

    public final String[] packageNames;
    public final String[] serverCertHashes;

    public InnerLicenseEnforce(String[] packageNames, String[] serverCertHashes) {
        this.packageNames = packageNames;
        this.serverCertHashes = serverCertHashes;
    }

}
