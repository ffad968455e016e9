/*
 * Sends telemetry events to a fixed analytics endpoint through one shared instance. trackLicensing
 * and trackScanning serialise a payload, wrap it in a timestamped Telemetry and pass it to
 * trackEvent. trackEvent reads the license key from manifest metadata, appends the event to any
 * batch still stored in shared preferences, and posts the whole batch asynchronously. The callback
 * then hands the status to finish, which settles the batch held in the telemetryRequest field.
 */
package com.zenvonix.faceoff.fingerprint.Telemetry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.appdynamics.eumagent.runtime.networkrequests.OkHttp3;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.zenvonix.faceoff.fingerprint.FingerprintConstants;
import com.zenvonix.faceoff.fingerprint.Logger;
import com.zenvonix.faceoff.fingerprint.licensing.LicensingHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TelemetryHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private Context context;
    private OkHttpClient client;
    private static TelemetryHelper instance;
    private TelemetryRequest telemetryRequest;

    private TelemetryHelper(Context context) {
        // Keeping the application context means the shared instance does not hold on to an
        // activity or another short-lived context.
        this.context = context.getApplicationContext();
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();
    }

    /**
     * Settles the batch from the HTTP status, or from -1 on network failure. Only 200 drops the
     * stored batch. A 403 leaves the stored copy as it was and clears the licensing cache. Any
     * other value, including other 2xx codes, saves the batch for a retry.
     */
    private void finish(int status) {

        if (status == HttpURLConnection.HTTP_OK) {
            Logger.log("Telemetry succeeded!");
            SharedPreferenceHelper.removeSharedPreferenceTelemetryRequest(context);
        } else if (status == HttpURLConnection.HTTP_FORBIDDEN) {
            LicensingHelper.getInstance(context).clearCache();
        } else {
            SharedPreferenceHelper.setSharedPreferenceTelemetryRequest(context, telemetryRequest);
            Logger.log("Telemetry failed! Response code: " + status);
        }
    }

    public static TelemetryHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TelemetryHelper(context);
        }
        return instance;
    }

    /**
     * Loads the stored batch, or starts a new one when none is stored, and refreshes its identity
     * fields from the current app and device. It then appends the new event, so earlier unsent
     * events go out again together with it.
     */
    private TelemetryRequest getTelemetryRequest(String packageID, String licenseKey, Telemetry telemetry) {
        TelemetryRequest telemetryRequest = SharedPreferenceHelper.getSharedPreferenceTelemetryRequest(context);
        List<Telemetry> telemetryList;

        // The device's ANDROID_ID from secure settings is sent as the uuid.
        String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (telemetryRequest == null) {
            telemetryRequest = new TelemetryRequest(packageID, uuid, licenseKey, new ArrayList<Telemetry>());
            telemetryList = telemetryRequest.getTelemetries();
        } else {
            telemetryRequest.setPackageId(packageID);
            telemetryRequest.setUuid(uuid);
            telemetryRequest.setLicenseKey(licenseKey);
            telemetryRequest.setPlatform("Android");
            telemetryRequest.setPlatformVersion(Build.VERSION.SDK_INT);
            telemetryList = telemetryRequest.getTelemetries();

            if (telemetryList == null)
                telemetryList = new ArrayList<>();
        }
        telemetryList.add(telemetry);
        return telemetryRequest;
    }

    /**
     * Puts the license key in a PublicKey header and enqueues the call through the Firebase
     * Performance wrapper. The callback therefore runs on an OkHttp worker thread, and this method
     * returns before any response arrives.
     */
    private Call post(String url, String licenseKey, String json, Callback callback) {

        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("PublicKey", licenseKey)
                .post(body);
        // Hands the builder to the runtime agent's network monitoring hook before the request is
        // built.
        OkHttp3.Request.Builder.build.Enter(builder);
        Request request = builder.build();
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, callback);
        return call;
    }

    /**
     * The license key must be present in the manifest metadata. If it is absent, a
     * NullPointerException with a hint reaches the caller, because only NameNotFoundException is
     * caught here.
     */
    public void trackEvent(Telemetry telemetry) {
        Logger.log("Preparing track request...");
        try {
            String packageID = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageID, PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            String licenseKey;

            if (bundle != null && bundle.getString(FingerprintConstants.licenseKey) != null) {
                licenseKey = bundle.getString(FingerprintConstants.licenseKey);
            } else
                throw new NullPointerException("add '" + FingerprintConstants.licenseKey + "' in manifest file");

            // The field is shared with finish, which saves or drops it once the response arrives.
            // A second trackEvent before then replaces it.
            telemetryRequest = null;
            telemetryRequest = getTelemetryRequest(packageID, licenseKey, telemetry);
            Gson gson = new Gson();
            String gsonString = gson.toJson(telemetryRequest);
            Logger.log("Telemetry Request: \n" + gsonString);
            post("https://telemetry.example/api/v1.0/Analytics", licenseKey, gsonString, callback);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * status becomes the event id of the Telemetry, not part of the payload.
     */
    public void trackLicensing(LicensePayload licensePayload, String status) {
        String timestamp = FingerprintConstants.utcDateFormat.format(new Date());
        Gson gson = new Gson();
        String gsonPayload = gson.toJson(licensePayload);
        Logger.log("trackLicensing=> " + gsonPayload);
        trackEvent(new Telemetry(timestamp, status, gsonPayload));
    }

    public void trackScanning(ScanningPayload scanningPayload) {
        String timestamp = FingerprintConstants.utcDateFormat.format(new Date());
        Gson gson = new Gson();
        String gsonPayload = gson.toJson(scanningPayload);
        trackEvent(new Telemetry(timestamp, Telemetry.SCANNING_EVENT_ID, gsonPayload));
    }

    /**
     * Shared by every post: a network failure reaches finish as -1, and any HTTP reply, successful
     * or not, reaches finish with its status code.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            Logger.log("Telemetry request failed!");
            finish(-1);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            Logger.log(String.valueOf(response.code()));
            if (response.isSuccessful()) {
                if (response.body() != null)
                    Logger.log("Telemetry Done! Response Code: " + response.code());
                else
                    Logger.log("Server response is empty! Response Code: " + response.code());
            } else {
                ResponseBody responseBody = response.body();
            }
            finish(response.code());

        }
    };
}
