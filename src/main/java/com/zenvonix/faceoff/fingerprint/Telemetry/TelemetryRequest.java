/*
 * The batch body sent to the analytics endpoint, and also the form stored in shared preferences.
 * It carries the app package id, device id, platform name and API level, license key, and the list
 * of Telemetry events. The constructor fills platform and platformVersion from the running device.
 * TelemetryHelper overwrites every identity field on each send, so a restored batch carries
 * current values.
 */
package com.zenvonix.faceoff.fingerprint.Telemetry;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TelemetryRequest {

    @SerializedName("telemetries")
    @Expose
    private List<Telemetry> telemetries = null;

    @SerializedName("packageId")
    @Expose
    private String packageId;

    @SerializedName("uuid")
    @Expose
    private String uuid;

    @SerializedName("platform")
    @Expose
    private String platform;

    @SerializedName("platformVersion")
    @Expose
    private int platformVersion;

    @SerializedName("licenseKey")
    @Expose
    private String licenseKey;

    public TelemetryRequest(String packageId, String uuid, String licenseKey, List<Telemetry> telemetryList) {
        this.packageId = packageId;
        this.uuid = uuid;
        this.platform = "Android";
        this.platformVersion = Build.VERSION.SDK_INT;
        this.licenseKey = licenseKey;
        this.telemetries = telemetryList;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPlatformVersion() {
        return platformVersion;
    }

    /**
     * Returns the list itself, not a copy, so TelemetryHelper adds an event to the request by
     * appending to it.
     */
    public List<Telemetry> getTelemetries() {
        return telemetries;
    }

    public String getUuid() {
        return uuid;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformVersion(int platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setTelemetries(List<Telemetry> telemetries) {
        this.telemetries = telemetries;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
