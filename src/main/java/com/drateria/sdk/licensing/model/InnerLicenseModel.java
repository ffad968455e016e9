/*
 * Immutable holder for the fields of an inner licence; LicensingManager.validateLicence fills it
 * with Gson from the inner licence JSON. Every field is public and final and is set once by the
 * constructor, in the order of its parameters.
 */
package com.drateria.sdk.licensing.model;

import com.drateria.sdk.internal.licensing.domain.model.License;

public class InnerLicenseModel {

    public final String type;
    public final String name;

    public final long lastModified;

    public final String companyName;
    public final String contactInfo;

    public final String contactEmail;

    /**
     * Kept as the raw string delivered in the licence; nothing here parses or checks it.
     */
    public final String subLicensingPublicKey;

    /**
     * The three dates are plain longs copied from the licence; no ordering between start,
     * expiration and grace end is checked here.
     */
    public final long startDate;
    public final long expirationDate;
    public final long graceEndDate;

    /**
     * Feature flags carried as given; nothing in this class derives or validates them.
     */
    public final boolean usingSAMLToken;
    public final boolean usingFreeRADIUS;
    public final boolean usingActiveDirectory;

    public final boolean biolibFaceExportEnabled;

    public final License.RuntimeEnvironment runtimeEnvironment;

    /**
     * Enforcement lists for packages and server certificate hashes, nested as their own object.
     */
    public final InnerLicenseEnforce enforce;

    public InnerLicenseModel(String type, String name, long lastModified, String companyName, String contactInfo, String contactEmail, String subLicensingPublicKey, long startDate, long expirationDate, long graceEndDate, boolean usingSAMLToken, boolean usingFreeRADIUS, boolean usingActiveDirectory, boolean biolibFaceExportEnabled, License.RuntimeEnvironment runtimeEnvironment, InnerLicenseEnforce enforce) {
        this.type = type;
        this.name = name;
        this.lastModified = lastModified;
        this.companyName = companyName;
        this.contactInfo = contactInfo;
        this.contactEmail = contactEmail;
        this.subLicensingPublicKey = subLicensingPublicKey;
        this.startDate = startDate;
        this.expirationDate = expirationDate;
        this.graceEndDate = graceEndDate;
        this.usingSAMLToken = usingSAMLToken;
        this.usingFreeRADIUS = usingFreeRADIUS;
        this.usingActiveDirectory = usingActiveDirectory;
        this.biolibFaceExportEnabled = biolibFaceExportEnabled;
        this.runtimeEnvironment = runtimeEnvironment;
        this.enforce = enforce;
    }

}
