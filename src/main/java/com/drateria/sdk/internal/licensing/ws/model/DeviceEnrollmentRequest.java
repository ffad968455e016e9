/*
 * Immutable value object holding the five string fields of a device enrollment request, which
 * LicensingServiceApi.createLicense serializes with Gson as the POST body. Equality, hashing and
 * printing cover all five fields and treat null as a value.
 */
package com.drateria.sdk.internal.licensing.ws.model;

public class DeviceEnrollmentRequest {

    public final String challenge;
    public final String csr;
    public final String deviceId;
    public final String usedBundleId;
    public final String parentLicenseId;

    public DeviceEnrollmentRequest(String challenge, String csr, String deviceId, String usedBundleId, String parentLicenseId) {
        this.challenge = challenge;
        this.csr = csr;
        this.deviceId = deviceId;
        this.usedBundleId = usedBundleId;
        this.parentLicenseId = parentLicenseId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceEnrollmentRequest that = (DeviceEnrollmentRequest) o;

        // Each field comparison treats two nulls as equal and a null against a non-null as
        // different, so two requests with every field null are equal.
        if (challenge != null ? !challenge.equals(that.challenge) : that.challenge != null) return false;
        if (csr != null ? !csr.equals(that.csr) : that.csr != null) return false;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) return false;
        if (usedBundleId != null ? !usedBundleId.equals(that.usedBundleId) : that.usedBundleId != null) return false;
        return parentLicenseId != null ? parentLicenseId.equals(that.parentLicenseId) : that.parentLicenseId == null;
    }

    @Override
    public int hashCode() {
        // Folds the field hashes with multiplier 31 and uses 0 for a null field, so equal objects
        // give equal hashes. For example, if only challenge is set, the result is
        // challenge.hashCode() times 31 to the fourth power, with int overflow wrapping.
        int result = challenge != null ? challenge.hashCode() : 0;
        result = 31 * result + (csr != null ? csr.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (usedBundleId != null ? usedBundleId.hashCode() : 0);
        result = 31 * result + (parentLicenseId != null ? parentLicenseId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeviceEnrollmentRequest{" +
                "challenge='" + challenge + '\'' +
                ", csr='" + csr + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", usedBundleId='" + usedBundleId + '\'' +
                ", parentLicenseId='" + parentLicenseId + '\'' +
                '}';
    }

}
