/*
 * Immutable base licence record holding type, name, contact details, a public key and three time
 * values, extended by SdkLicense and BiolibLicense. Every field is public and final and set once
 * by the constructor. equals and hashCode cover all ten fields, so equal objects always hash
 * alike. The nested RuntimeEnvironment is an independent two-flag value holder with the same style
 * of equality.
 */
package com.drateria.sdk.internal.licensing.domain.model;

public class License {

    public final String type;
    public final String name;
    public final long lastModified;
    public final String companyName;
    public final String contactInfo;
    public final String contactEmail;
    public final String subLicensingPublicKey;
    /**
     * startDate, expirationDate and graceEndDate are plain longs; nothing here checks their order
     * or unit.
     */
    public final long startDate;
    public final long expirationDate;
    public final long graceEndDate;


    public License(
            String type,
            String name,
            long lastModified,
            String companyName,
            String contactInfo,
            String contactEmail,
            String subLicensingPublicKey,
            long startDate,
            long expirationDate,
            long graceEndDate) {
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
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() instead of using instanceof means a plain License never equals a
        // subclass instance, even when every base field matches, which keeps equals symmetric with
        // the SdkLicense override.
        if (o == null || getClass() != o.getClass()) return false;

        License license = (License) o;

        // The primitive longs are compared first as a cheap early exit; each String then uses a
        // null-safe check in which two nulls count as equal.
        if (lastModified != license.lastModified) return false;
        if (startDate != license.startDate) return false;
        if (expirationDate != license.expirationDate) return false;
        if (graceEndDate != license.graceEndDate) return false;
        if (type != null ? !type.equals(license.type) : license.type != null) return false;
        if (name != null ? !name.equals(license.name) : license.name != null) return false;
        if (companyName != null ? !companyName.equals(license.companyName) : license.companyName != null)
            return false;
        if (contactInfo != null ? !contactInfo.equals(license.contactInfo) : license.contactInfo != null)
            return false;
        if (contactEmail != null ? !contactEmail.equals(license.contactEmail) : license.contactEmail != null)
            return false;
        return subLicensingPublicKey != null ? subLicensingPublicKey.equals(license.subLicensingPublicKey) : license.subLicensingPublicKey == null;
    }

    @Override
    public int hashCode() {
        // A null String contributes 0, so hashCode never throws on missing values and stays
        // consistent with the null-safe equals.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // Folds a 64-bit long into an int by XOR-ing its high and low halves, the same result
        // Long.hashCode gives; for 0x100000001 both halves are 1, so this step adds 0 before the
        // next multiply.
        result = 31 * result + (int) (lastModified ^ (lastModified >>> 32));
        result = 31 * result + (companyName != null ? companyName.hashCode() : 0);
        result = 31 * result + (contactInfo != null ? contactInfo.hashCode() : 0);
        result = 31 * result + (contactEmail != null ? contactEmail.hashCode() : 0);
        result = 31 * result + (subLicensingPublicKey != null ? subLicensingPublicKey.hashCode() : 0);
        result = 31 * result + (int) (startDate ^ (startDate >>> 32));
        result = 31 * result + (int) (expirationDate ^ (expirationDate >>> 32));
        result = 31 * result + (int) (graceEndDate ^ (graceEndDate >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Prints all ten fields; a subclass that does not override toString prints this form under
        // the License label.
        return "License{" +
                "type='" + type + '\'' +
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
     * Two independent flags; hashCode yields 0, 1, 31 or 32, for example server=true,
     * deviceTied=false gives 31*1+0=31, and equals compares both flags.
     */
    public static class RuntimeEnvironment {
        public final boolean server;
        public final boolean deviceTied;

        public RuntimeEnvironment(boolean server, boolean deviceTied) {
            this.server = server;
            this.deviceTied = deviceTied;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final RuntimeEnvironment that = (RuntimeEnvironment) o;

            if (server != that.server) return false;
            return deviceTied == that.deviceTied;
        }

        @Override
        public int hashCode() {
            int result = (server ? 1 : 0);
            result = 31 * result + (deviceTied ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RuntimeEnvironment{" +
                    "server=" + server +
                    ", deviceTied=" + deviceTied +
                    '}';
        }
    }
}
