/*
 * Captures one fingerprint scan result for telemetry. The constructor copies the response code,
 * message and extra error details from the scan response, and the finger selection and PNG flag
 * from the config. It takes the liveness settings from ExportConfig's static getters and the
 * device and OS details from android.os.Build. TelemetryHelper.trackScanning serialises the object
 * with Gson into a Telemetry event.
 */
package com.zenvonix.faceoff.fingerprint.Telemetry;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenvonix.faceoff.fingerprint.FingerprintConfig;
import com.zenvonix.faceoff.fingerprint.FingerprintResponse;
import com.drateria.sdk.fourf.ExportConfig;

public class ScanningPayload {
    @SerializedName("responseCode")
    @Expose
    private int responseCode;

    @SerializedName("responseMessage")
    @Expose
    private String responseMessage;

    @SerializedName("fingers")
    @Expose
    private String fingers;

    @SerializedName("liveness")
    @Expose
    private boolean liveness;

    @SerializedName("isPackPng")
    @Expose
    private boolean isPackPng;

    @SerializedName("deviceManufacturer")
    @Expose
    private String deviceManufacturer;

    @SerializedName("deviceModel")
    @Expose
    private String deviceModel;

    @SerializedName("androidOsAndSdkVersion")
    @Expose
    private String androidOsAndSdkVersion;

    @SerializedName("fingerprintSdkVersion")
    @Expose
    private String fingerprintSdkVersion;

    @SerializedName("veridiumErrorCode")
    @Expose
    private int veridiumErrorCode;

    @SerializedName("veridiumErrorMessage")
    @Expose
    private String veridiumErrorMessage;

    @SerializedName("livenessFactor")
    @Expose
    private int livenessFactor;

    public ScanningPayload(FingerprintResponse.Response response, FingerprintConfig conf) {
        this.responseCode = response.getResponseCode();
        this.responseMessage = response.getResponseMessage();
        this.fingers = conf.getFingers().toString();
        this.liveness = ExportConfig.getUseLiveness();
        this.isPackPng = conf.isPackPng();
        this.deviceManufacturer = Build.MANUFACTURER;
        this.deviceModel = Build.MODEL;

        // Built as text: for example, release 13 at API level 33 gives "Android 13 (SDK Version
        // 33)".
        this.androidOsAndSdkVersion = "Android " + Build.VERSION.RELEASE + " (SDK Version " + Build.VERSION.SDK_INT + ")";
        this.fingerprintSdkVersion = "0.8.14";
        this.veridiumErrorCode = response.getVeridiumErrorCode();
        this.veridiumErrorMessage = response.getVeridiumErrorMessage();
        // Integer.parseInt throws NumberFormatException when the liveness factor string is null or
        // is not a decimal integer, so no payload is built in that case.
        this.livenessFactor = Integer.parseInt(ExportConfig.getLivenessFactor());
    }
}
