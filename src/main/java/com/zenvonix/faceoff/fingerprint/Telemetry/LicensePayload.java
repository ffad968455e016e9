/*
 * Holds the outcome of a license check as a record for Gson, with each @Expose field written under
 * its @SerializedName key. One constructor reports a license result, one reports a thrown
 * exception by class name and message, and one reports a plain error message.
 * TelemetryHelper.trackLicensing turns the record into the JSON payload string of a Telemetry
 * event.
 */
package com.zenvonix.faceoff.fingerprint.Telemetry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenvonix.faceoff.fingerprint.licensing.License2;

public class LicensePayload {
    @SerializedName("license")
    @Expose
    private License2 license;

    @SerializedName("isCached")
    @Expose
    private boolean isCached;

    @SerializedName("isValid")
    @Expose
    private boolean isValid;

    @SerializedName("isGracePeriod")
    @Expose
    private boolean isGracePeriod;

    @SerializedName("exception")
    @Expose
    private String exception;

    @SerializedName("exceptionMessage")
    @Expose
    private String exceptionMessage;

    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;

    public LicensePayload(License2 license, boolean isCached, boolean isValid, boolean isGracePeriod) {
        this.license = license;
        this.isCached = isCached;
        this.isValid = isValid;
        this.isGracePeriod= isGracePeriod;
        this.exception = null;
        this.exceptionMessage = null;
    }

    /**
     * Fields not assigned here keep Java defaults, so isGracePeriod is false and errorMessage is
     * null. getMessage may itself return null.
     */
    public LicensePayload(Throwable e) {
        this.license = null;
        this.isCached = false;
        this.isValid = false;
        this.exception = e.getClass().getName();
        this.exceptionMessage = e.getMessage();
    }

    public LicensePayload(String errorMessage) {
        this.license = null;
        this.isCached = false;
        this.isValid = false;
        this.errorMessage = errorMessage;
    }
}
