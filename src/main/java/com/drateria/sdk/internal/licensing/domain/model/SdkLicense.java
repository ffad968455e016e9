/*
 * Licence model for the SDK itself that extends the base License with a list of server certificate
 * hashes and an Enforce holder of package names. Equality and hashing chain to License first and
 * then add the two extra fields, so two SdkLicense objects match only when all twelve values
 * match. toString prints the subclass fields before the inherited ones.
 */
package com.drateria.sdk.internal.licensing.domain.model;

import java.util.List;

public class SdkLicense extends License {

    public static final String KEY_NAME = "SDK";

    /**
     * Assigned as given by the constructor; equals relies on List.equals, which is
     * order-sensitive, so the same hashes in another order make two licences unequal.
     */
    public final List<String> serverCertHashes;
    public final Enforce enforce;

    public SdkLicense(
            String type,
            String name,
            long lastModifiedDate,
            String customerName,
            String licencePersonName,
            String licencePersonEmail,
            String issuerPublicKeyBase64,
            long startDate,
            long expiryDate,
            long gracePeriodEndDate,
            List<String> serverCertHashes,
            Enforce enforce
    ) {
        super(type, name, lastModifiedDate, customerName, licencePersonName, licencePersonEmail, issuerPublicKeyBase64, startDate, expiryDate, gracePeriodEndDate);
        this.serverCertHashes = serverCertHashes;
        this.enforce = enforce;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The class check above runs before super.equals, and License checks getClass too, so a
        // BiolibLicense or plain License never equals an SdkLicense.
        if (!super.equals(o)) return false;

        SdkLicense that = (SdkLicense) o;

        if (serverCertHashes != null ? !serverCertHashes.equals(that.serverCertHashes) : that.serverCertHashes != null)
            return false;
        return enforce != null ? enforce.equals(that.enforce) : that.enforce == null;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash so that licences equal on every field agree here; a null list
        // or Enforce adds 0.
        int result = super.hashCode();
        result = 31 * result + (serverCertHashes != null ? serverCertHashes.hashCode() : 0);
        result = 31 * result + (enforce != null ? enforce.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SdkLicense{" +
                "serverCertHashes=" + serverCertHashes +
                ", enforce=" + enforce +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", lastModified=" + lastModified +
                ", companyName='" + companyName + '\'' +
                ", contactInfo='" + contactInfo + '\'' +
                ", contactEmail='" + contactEmail + '\'' +
                ", subLicensingPublicKey='" + subLicensingPublicKey + '\'' +
                ", startDate=" + startDate +
                ", expirationDate=" + expirationDate +
                ", graceEndDate=" + graceEndDate +
                '}';
    }

    /**
     * Wraps a package-name list; a null list equals only another null list and hashes to 0.
     */
    public static class Enforce {

        public final List<String> packageNames;

        public Enforce(List<String> packageNames) {
            this.packageNames = packageNames;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Enforce enforce = (Enforce) o;

            return packageNames != null ? packageNames.equals(enforce.packageNames) : enforce.packageNames == null;
        }

        @Override
        public int hashCode() {
            return packageNames != null ? packageNames.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Enforce{" +
                    "packageNames=" + packageNames +
                    '}';
        }
    }
}
