/*
 * Immutable holder for the enrollment reply that createLicense has Gson build: the client
 * certificate string and the list of signed license strings. Equality, hashing and printing run
 * over both fields.
 */
package com.drateria.sdk.internal.licensing.ws.model;

import java.util.List;

public class DeviceEnrollmentResponse {

    public final String clientCertificate;
    public final List<String> signedLicenses;

    public DeviceEnrollmentResponse(String clientCertificate, List<String> signedLicenses) {
        this.clientCertificate = clientCertificate;
        this.signedLicenses = signedLicenses;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceEnrollmentResponse that = (DeviceEnrollmentResponse) o;

        if (clientCertificate != null ? !clientCertificate.equals(that.clientCertificate) : that.clientCertificate != null)
            return false;
        // List.equals compares element by element in order, so the same licenses in a different
        // order make two responses unequal.
        return signedLicenses != null ? signedLicenses.equals(that.signedLicenses) : that.signedLicenses == null;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with multiplier 31 and takes 0 for a null field, matching the
        // null handling in equals.
        int result = clientCertificate != null ? clientCertificate.hashCode() : 0;
        result = 31 * result + (signedLicenses != null ? signedLicenses.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeviceEnrollmentResponse{" +
                "clientCertificate='" + clientCertificate + '\'' +
                ", signedLicenses=" + signedLicenses +
                '}';
    }

}
