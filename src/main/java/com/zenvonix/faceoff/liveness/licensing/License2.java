/*
 * Holds one decoded license: status, message, package name, uuid, and the check and expiry dates.
 * It is built from the pipe-separated text returned by the native readLicense call. The two dates
 * are parsed with LivenessConstants.LICENSE_DATE_FORMAT. If either date fails to parse, both dates
 * are set to null, which LicensingHelper's validity checks treat as not valid.
 */
package com.zenvonix.faceoff.liveness.licensing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenvonix.faceoff.liveness.LivenessConstants;

import java.text.ParseException;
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
    private Date checkTimestamp;
    @Expose
    @SerializedName("expiryTimestamp")
    private Date expiryTimestamp;

    /**
     * licenseParts needs at least six entries. Only ParseException is caught, so a shorter array
     * throws ArrayIndexOutOfBoundsException to the caller.
     */
    public License2(String[] licenseParts) {
        try {
            status = licenseParts[0];
            message = licenseParts[1];
            packageName = licenseParts[2];
            uuid = licenseParts[3];
            // The check date is parsed first. If it parses but the expiry date does not, the catch
            // block still clears it, so the object never holds only one of the two dates.
            checkTimestamp = LivenessConstants.LICENSE_DATE_FORMAT.parse(licenseParts[4]);
            expiryTimestamp = LivenessConstants.LICENSE_DATE_FORMAT.parse(licenseParts[5]);
        } catch (ParseException e) {
            checkTimestamp = null;
            expiryTimestamp = null;
            e.printStackTrace();
        }
    }

    public Date getCheckTimestamp() {
        return checkTimestamp;
    }

    public Date getExpiryTimestamp() {
        return expiryTimestamp;
    }

    public String getStatus() {
        return status;
    }
}
