/*
 * Immutable value object holding a license status, a type, a name and three long date values:
 * start, expiration and grace end. The status-only constructor leaves the strings null and sets
 * each date to -1. equals and hashCode both use all six fields, so equal instances hash alike.
 */
package com.drateria.sdk.model.domain;

import java.util.Objects;

public class LicenseInfo {
    /**
     * All fields are final and there are no setters, so an instance never changes after
     * construction.
     */
    private final LicenseStatus mLicenseStatus;
    private final String mType;
    private final String mName;
    private final long mStartDate;
    private final long mExpirationDate;
    private final long mGraceEndDate;

    public LicenseInfo(LicenseStatus licenseStatus) {
        this.mLicenseStatus = licenseStatus;
        mType = null;
        mName = null;
        // -1 stands for a date that was not given, so readers must check for it before using any
        // date.
        mStartDate = -1;
        mExpirationDate = -1;
        mGraceEndDate = -1;
    }

    public LicenseInfo(String type, String name, long startDate, long expirationDate, long graceEndDate, LicenseStatus licenseStatus) {
        mType = type;
        mName = name;
        mStartDate = startDate;
        mExpirationDate = expirationDate;
        mGraceEndDate = graceEndDate;
        this.mLicenseStatus = licenseStatus;
    }

    public long getExpirationDate() {
        return mExpirationDate;
    }

    public long getGraceEndDate() {
        return mGraceEndDate;
    }

    public LicenseStatus getLicenseStatus() {
        return mLicenseStatus;
    }

    public String getName() {
        return mName;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public String getType() {
        return mType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means an instance of any subclass is never equal to a plain
        // LicenseInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LicenseInfo that = (LicenseInfo) o;
        // Objects.equals lets either string be null; the status is compared by reference.
        return mStartDate == that.mStartDate &&
                mExpirationDate == that.mExpirationDate &&
                mGraceEndDate == that.mGraceEndDate &&
                Objects.equals(mType, that.mType) &&
                Objects.equals(mName, that.mName) &&
                mLicenseStatus == that.mLicenseStatus;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the three longs; a null type, name or status still hashes without
        // error.
        return Objects.hash(mType, mName, mStartDate, mExpirationDate, mGraceEndDate, mLicenseStatus);
    }

    @Override
    public String toString() {
        // Null strings print as 'null' inside the quotes, and absent dates print as -1.
        return "LicenseInfo{" +
                "type='" + mType + '\'' +
                ", name='" + mName + '\'' +
                ", startDate=" + mStartDate +
                ", expirationDate=" + mExpirationDate +
                ", graceEndDate=" + mGraceEndDate +
                ", licenseStatus=" + mLicenseStatus +
                '}';
    }
}
