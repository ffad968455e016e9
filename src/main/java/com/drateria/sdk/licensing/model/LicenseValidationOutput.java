/*
 * Result of LicensingManager.validateLicence, bundling the resolved status with the outer and
 * inner models, either of which may be null. In equals, the status is compared by reference. The
 * models go through Objects.equals, and since neither model class overrides equals, they match
 * only when both are null or are the same instances.
 */
package com.drateria.sdk.licensing.model;

import com.drateria.sdk.model.domain.LicenseStatus;

import java.util.Objects;

public class LicenseValidationOutput {
    private final LicenseStatus mLicenseStatus;
    private final OuterLicenseModel mOuterLicense;
    private final InnerLicenseModel mInnerLicense;

    public LicenseValidationOutput(LicenseStatus licenseStatus, OuterLicenseModel outerLicense, InnerLicenseModel innerLicense) {
        mLicenseStatus = licenseStatus;
        mOuterLicense = outerLicense;
        mInnerLicense = innerLicense;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LicenseValidationOutput that = (LicenseValidationOutput) o;
        return mLicenseStatus == that.mLicenseStatus &&
                Objects.equals(mOuterLicense, that.mOuterLicense) &&
                Objects.equals(mInnerLicense, that.mInnerLicense);
    }

    public InnerLicenseModel getInnerLicense() {
        return mInnerLicense;
    }

    public LicenseStatus getLicenseStatus() {
        return mLicenseStatus;
    }

    public OuterLicenseModel getOuterLicense() {
        return mOuterLicense;
    }

    /**
     * Hashes the same three fields that equals compares, so equal outputs give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mLicenseStatus, mOuterLicense, mInnerLicense);
    }

}
