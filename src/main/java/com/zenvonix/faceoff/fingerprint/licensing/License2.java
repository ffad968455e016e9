/*
 * Holds one license record with status, message, package name, uuid, a check date and an expiry
 * date. It is filled either by Gson from the exposed fields or from the pipe-split output of the
 * native license reader. LicensingHelper compares the two dates with the current time to decide
 * validity and grace.
 */
package com.zenvonix.faceoff.fingerprint.licensing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenvonix.faceoff.fingerprint.FingerprintConstants;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class License2 {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("packageName")
    private String packageName;
    @Expose
    @SerializedName("uuid")
    private String uuid;
    @Expose
    @SerializedName("checkTimestamp")
    private java.util.Date checkTimestamp;
    @Expose
    @SerializedName("expiryTimestamp")
    private java.util.Date expiryTimestamp;

    /**
     * Leaves every field null, as in the placeholder that getLicense returns when the native
     * library failed to load.
     */
    public License2() {

    }

    /**
     * Expects at least six entries in this order: status, message, package name, uuid, check date
     * and expiry date, with both dates in the display date format.
     */
    public License2(String[] licenseDetails) {
        try {
            this.status = licenseDetails[0];
            this.message = licenseDetails[1];
            this.packageName = licenseDetails[2];
            this.uuid = licenseDetails[3];
            this.checkTimestamp = FingerprintConstants.displayDateFormat.parse(licenseDetails[4]);
            this.expiryTimestamp = FingerprintConstants.displayDateFormat.parse(licenseDetails[5]);
        } catch (ParseException e) {
            // If either date fails to parse, both dates are set to the current time. Any later
            // "expiry after now" test then fails, so this record never counts as valid or in
            // grace.
            this.checkTimestamp = new Date();
            this.expiryTimestamp = this.checkTimestamp;

            e.printStackTrace();
        }
    }

    public java.util.Date getCheckTimestamp() {
        return checkTimestamp;
    }

    public java.util.Date getExpiryTimestamp() {
        return expiryTimestamp;
    }

    public String getStatus() {
        return status;
    }
}
