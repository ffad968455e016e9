/*
 * Immutable licence model that adds a version string, a set of feature switches and enforced
 * preferences to the base License fields. The constructor forwards the ten base values to License
 * by position and keeps the three extra values as public final fields. Features and
 * EnforcedPreferences are nested value holders with field-by-field equals, hashCode and toString.
 */
package com.drateria.sdk.internal.licensing.domain.model;

/**
 * No equals, hashCode or toString override here, so the inherited License versions apply: they
 * compare, hash and print only the base fields, not version, features or enforcedPreferences.
 */
public class BiolibLicense extends License {

    public final EnforcedPreferences enforcedPreferences;
    public final String version;
    public final Features features;

    public BiolibLicense(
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
            String version,
            Features features,
            EnforcedPreferences enforcedPreferences
    ) {
        // Arguments are matched by position and the names differ from the base fields:
        // customerName fills companyName, licencePersonName fills contactInfo, licencePersonEmail
        // fills contactEmail, issuerPublicKeyBase64 fills subLicensingPublicKey, expiryDate fills
        // expirationDate and gracePeriodEndDate fills graceEndDate.
        super(type, name, lastModifiedDate, customerName, licencePersonName, licencePersonEmail, issuerPublicKeyBase64, startDate, expiryDate, gracePeriodEndDate);
        this.version = version;
        this.features = features;
        this.enforcedPreferences = enforcedPreferences;
    }

    public static class Features {

        public final boolean base;
        public final boolean stereoLiveness;
        public final boolean export;

        public Features(boolean base, boolean stereoLiveness, boolean export) {
            this.base = base;
            this.stereoLiveness = stereoLiveness;
            this.export = export;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final Features features = (Features) o;

            if (base != features.base) return false;
            if (stereoLiveness != features.stereoLiveness) return false;
            return export == features.export;
        }

        @Override
        public int hashCode() {
            // Folds the three flags with the multiplier 31; for base=true, stereoLiveness=false,
            // export=true the steps are 1, then 31*1+0=31, then 31*31+1=962.
            int result = (base ? 1 : 0);
            result = 31 * result + (stereoLiveness ? 1 : 0);
            result = 31 * result + (export ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Features{" +
                    "base=" + base +
                    ", stereoLiveness=" + stereoLiveness +
                    ", export=" + export +
                    '}';
        }
    }

    public static class EnforcedPreferences {

        public final boolean mandatoryLiveness;

        public EnforcedPreferences(boolean mandatoryLiveness) {
            this.mandatoryLiveness = mandatoryLiveness;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final EnforcedPreferences that = (EnforcedPreferences) o;

            return mandatoryLiveness == that.mandatoryLiveness;
        }

        @Override
        public int hashCode() {
            // Only two possible hashes, 1 when liveness is mandatory and 0 otherwise, matching the
            // single-field equals above.
            return (mandatoryLiveness ? 1 : 0);
        }

        @Override
        public String toString() {
            return "EnforcedPreferences{" +
                    "mandatoryLiveness=" + mandatoryLiveness +
                    '}';
        }
    }
}
