/*
 * Gets a license for the host app, checks it, caches it and reports the outcome to telemetry.
 * getLicense loads the stored auth key and tries the cached license first; it asks the server only
 * when none is valid and no invalid verdict has been recorded. The server path calls a native auth
 * routine for an auth key and payload, posts the payload and passes the reply to validateLicense.
 * validateLicense decodes the reply natively, checks its dates and saves it to secure preferences.
 * The single instance shares authKey, retriesLeft and licenseInvalid across these calls, and
 * getInstance resets the last two.
 */
package com.zenvonix.faceoff.fingerprint.licensing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.appdynamics.eumagent.runtime.networkrequests.OkHttp3;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.zenvonix.faceoff.fingerprint.FingerprintConstants;
import com.zenvonix.faceoff.fingerprint.Logger;
import com.zenvonix.faceoff.fingerprint.SecureStorage.CryptoException;
import com.zenvonix.faceoff.fingerprint.SecureStorage.SecurePreferencesHelper;
import com.zenvonix.faceoff.fingerprint.Telemetry.LicensePayload;
import com.zenvonix.faceoff.fingerprint.Telemetry.TelemetryHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LicensingHelper {

    //singleton
    private static LicensingHelper instance;
    /**
     * Replaced on every getInstance call, so the latest caller's context serves package lookups
     * and telemetry.
     */
    private Context context;

    /**
     * These three secure-preference keys hold the auth key, the license text and the third-party
     * text; clearCache deletes all three together.
     */
    private static String licenseKeyName = "faceoff_licensing_key";
    private static String licenseName = "faceoff_license";
    private static String thirdPartyLicenseName = "third_party_license";

    /**
     * Passed to the native reader. It is loaded from secure storage in getLicense, replaced by the
     * native auth result in fetchLicenseFromServer, and saved alongside each stored license.
     */
    private String authKey;
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Set when a server or grace-mode check returns a bad status or lapsed dates. It stops later
     * fallbacks to the server or to a grace license until the next getInstance.
     */
    private boolean licenseInvalid = false;

    // error raised while loading the native library, if any
    private static LicensingException loadError = null;

    // some net operations
    private OkHttpClient httpClient;
    /**
     * One shared budget for a whole licensing run. Starting at 3, the first request leaves 2, so
     * at most two retries follow before canRetry turns false.
     */
    private int retriesLeft;

    //initializing singleton
    private LicensingHelper() {

        // The singleton keeps this one client, so every request shares the 30-second connect and
        // read timeouts.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

    }

    /**
     * Creates the instance lazily. Every call swaps in the given context and resets the retry
     * budget and invalid flag, so each run starts fresh.
     */
    public static LicensingHelper getInstance(Context context) {

        if (instance == null)
            instance = new LicensingHelper();

        instance.context = context;

        // refresh values
        instance.retriesLeft = 3;
        instance.licenseInvalid = false;

        return instance;
    }

    /* A native method that is implemented by the
     * 'faceoff' native library, which is packaged
     * with this application.
     */
    private native String readLicense(String authKey, String key);

    /**
     * fetchLicenseFromServer splits the result on '|', using the first part as the auth key and
     * the second as the request payload.
     */
    private native String doAuthAction(String key, String packageName, String name, String checkTimestamp);

    /**
     * Returns a valid cached license, else a server license, else null. When the native library
     * failed to load, it returns an empty License2 with null status and reports the load error.
     */
    public License2 getLicense() {

        License2 license = null;

        if (loadError == null) {

            // Must come before the cache read, because validateLicense hands this key to the
            // native reader.
            authKey = SecurePreferencesHelper.getSecureValue(licenseKeyName, null);

            //check within the cache
            license = loadCachedLicense();

            //if no license was found within the cache, fetch one from the server
            if (license == null && !licenseInvalid) {

                //fetch a fresh license from server
                license = fetchLicenseFromServer(false);
            }

        } else {
            license = new License2();

            TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(loadError), "451");
        }

        return license;
    }

    /**
     * Both the license and the third-party text must be present. Any cached entry that fails
     * validation, including a failed grace refresh, wipes the whole cache, auth key included.
     */
    public License2 loadCachedLicense() {

        Logger.log("Checking cache...");

        License2 license;

        //check within the cache
        String licenseStr = SecurePreferencesHelper.getSecureValue(licenseName, null);

        String thirdPartyStr = SecurePreferencesHelper.getSecureValue(thirdPartyLicenseName, null);

        if (licenseStr != null && thirdPartyStr != null) {

            Logger.log("Found in cache...");

            //verify cached license
            license = validateLicense(licenseStr, thirdPartyStr, true, false);

            //if the cached license is valid, return it. otherwise, delete it
            if (license != null)
                return license;
            else
                clearCache();
        }

        Logger.log("No valid license found in cache!");

        return null;
    }

    /**
     * Always returns true and does not check whether the keys existed.
     */
    public boolean clearCache() {

        Logger.log("Removing license from cache...");

        SecurePreferencesHelper.delete(licenseName);
        SecurePreferencesHelper.delete(licenseKeyName);
        SecurePreferencesHelper.delete(thirdPartyLicenseName);

        Logger.log("License removed");

        return true;
    }

    /**
     * Decodes the license natively and splits it into '|' fields. A success status with dates
     * inside the 3-day window returns the license. A cached license outside that window but inside
     * 7 days triggers a server refresh. Every other case returns null and sets licenseInvalid only
     * for server or grace-mode input.
     */
    private License2 validateLicense(String license, String thirdParty, boolean fromCache, boolean inGraceModeNow) {

        Logger.log("Reading license...");

        // read the license
        String _rawLicense = readLicense(authKey, license);

        // split the raw results
        String[] _details = _rawLicense.split("\\|");

        // check if the status is 'success'
        if (_details.length > 0 && _details[0].equalsIgnoreCase("success")) {

            // Passing the whole array relies on the decoded result holding License2's six fields
            // in order.
            License2 _licenseObj = new License2(_details);

            //check if the license is valid
            if (isLicenseValid(_licenseObj)) {

                try {

                    // A plain cache hit is not written back. A server or grace result replaces the
                    // old entries and is stored with its auth key so a later cache read can decode
                    // it.
                    if (!fromCache || inGraceModeNow) {

                        //clear cache
                        SecurePreferencesHelper.delete(licenseName);
                        SecurePreferencesHelper.delete(thirdPartyLicenseName);

                        //save the license
                        SecurePreferencesHelper.saveEncrypted(licenseName, license);
                        SecurePreferencesHelper.saveEncrypted(licenseKeyName, authKey);
                        SecurePreferencesHelper.saveEncrypted(thirdPartyLicenseName, thirdParty);
                    }

                    // In grace mode the outer grace branch reports the result itself, so success
                    // telemetry is skipped here.
                    if (!inGraceModeNow) {

                        Logger.log("Authorized!");

                        TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(_licenseObj, fromCache, true, false), "201");
                    }

                } catch (CryptoException _e) {
                    // A storage failure discards even a valid license: it reports the error and
                    // returns null.
                    TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(_e), "452");
                    _e.printStackTrace();
                    return null;
                }

                //return the license
                return _licenseObj;

            } else if (fromCache && isInGracePeriod(_licenseObj)) {

                // Example: a license checked 5 days ago that has not yet expired fails the 3-day
                // test but passes the 7-day one, so a refresh is attempted in grace mode.
                Logger.log("In grace period");

                License2 _freshLicense = fetchLicenseFromServer(true);

                //if the attempt to get a fresh license was unsuccessful and we don't already have an invalid response for the license from the server already
                if (_freshLicense == null && !licenseInvalid) {

                    // The refresh produced nothing and set no invalid verdict, for example after
                    // network failures, so the cached license stays in use.
                    Logger.log("Authorized in Grace!");

                    TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(_licenseObj, fromCache, true, true), "201");

                    //return the cached license
                    return _licenseObj;

                } else if (licenseInvalid) {

                    // The refreshed license failed validation, so the cached one is dropped as
                    // well and loadCachedLicense clears the cache.
                    return null;

                } else {

                    // The refresh returned a license, which validateLicense does only after
                    // isLicenseValid passed and the license was saved.
                    boolean isLicActive = isLicenseValid(_freshLicense);
                    TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(_freshLicense, false, isLicActive, false), "201");

                    //return the fresh license
                    return _freshLicense;
                }

            } else {
                Logger.log("Invalid license!");
                // A cached license that has merely lapsed is not flagged, so getLicense still
                // tries the server afterwards.
                if (!fromCache || inGraceModeNow) {

                    TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(_licenseObj, fromCache, false, false), "201");

                    licenseInvalid = true;
                }
            }
        } else {

            // A non-success status is expected to carry its message in the second field.
            Logger.log(_details[1]);

            //inform telemetry about this license
            if (!fromCache || inGraceModeNow) {

                TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(_details[1]), "453");

                licenseInvalid = true;
            }
        }

        return null;
    }

    /**
     * On HTTP success, parses the JSON body and validates it as a server license. On HTTP failure,
     * logs the body and retries while budget remains. An empty body or an exhausted budget yields
     * null.
     */
    private License2 handleServerResponse(Call call, Response response, boolean inGraceModeNow) throws IOException {

        Logger.log("Checking server response...");

        ResponseBody responseBody;

        if (response.isSuccessful()) {

            responseBody = response.body();

            if (responseBody != null) {

                ServerResponse serverResponse = new Gson().fromJson(responseBody.string(), ServerResponse.class);

                return validateLicense(serverResponse.getResponse(), serverResponse.getSecondaryResponse(), false, inGraceModeNow);

            } else {
                Logger.log("Server response is empty!");
            }
        } else {

            responseBody = response.body();

            if (responseBody != null)
                Logger.log(responseBody.string());

            if (canRetry())
                return retryServerRequest(call, inGraceModeNow);
            else
                Logger.log("Not authorized!");
        }

        return null;
    }

    /**
     * Cancels the call and executes a clone, because an OkHttp call runs only once. The response
     * goes back through handleServerResponse, so retries chain until one succeeds or the budget
     * runs out.
     */
    private License2 retryServerRequest(Call call, boolean inGraceModeNow) throws IOException {

        Logger.log("Retrying to fetch license from server... ");

        //cancel the previous request
        call.cancel();

        //retry request to server
        Response response = FirebasePerfOkHttpClient.execute(call.clone());

        //decrement the number of tries
        retriesLeft--;

        //attempt to handle the new response
        return handleServerResponse(call, response, inGraceModeNow);
    }

    /**
     * Builds an authenticated request from the manifest license key, the Android ID and the
     * current time, then posts it and handles the reply.
     */
    private License2 fetchLicenseFromServer(boolean inGraceModeNow) {

        //decrement number of tries
        retriesLeft--;

        // The decrement above runs on every attempt, including the recursive retries after an
        // IOException.
        Logger.log("Preparing License request...");

        try {

            String packageName = context.getPackageName();

            //get the license key from application's manifest
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;

            String licenseKey;
            // A missing manifest key throws NullPointerException naming the key. No catch below
            // handles it, so it leaves getLicense.
            if (bundle != null && bundle.getString(FingerprintConstants.licenseKey) != null)
                licenseKey = bundle.getString(FingerprintConstants.licenseKey);
            else
                throw new NullPointerException("add '" + FingerprintConstants.licenseKey + "' in manifest file");

            String deviceToken = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            String timeStamp = FingerprintConstants.isoDateFormat.format(new Date());

            //try to authenticate the device/user to get proper credentials for this device
            String authResult = doAuthAction(licenseKey, packageName, deviceToken, timeStamp);

            //splits the raw response putting the payload and the auth key in seperate parts
            String[] responseParts = authResult.split("\\|");

            // Set before the request, because validateLicense decodes the reply with this new key
            // and then stores it.
            authKey = responseParts[0];

            Logger.log("Requesting server...");

            JSONObject json = new JSONObject();
            json.put("key", licenseKey);
            json.put("payload", responseParts[1]);

            // actual license fetching from server via online server API call
            RequestBody body = RequestBody.create(jsonMediaType, json.toString());

            Request.Builder requestBuilder = new Request.Builder()
                    .url("https://licensing-service.example/api/v1.0/Licenses/Authenticate")
                    .post(body);
            // Instrumentation call on the builder before it is built; the request is then executed
            // through Firebase Performance's OkHttp wrapper.
            OkHttp3.Request.Builder.build.Enter(requestBuilder);
            Request request = requestBuilder.build();

            Call call = httpClient.newCall(request);

            Response response = FirebasePerfOkHttpClient.execute(call);

            //handle the response
            return handleServerResponse(call, response, inGraceModeNow);

        } catch (PackageManager.NameNotFoundException | JSONException e) {

            // Manifest lookup and JSON errors are reported and not retried.
            TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(e), "452");

        } catch (IOException e) {

            // Also catches IO failures from handleServerResponse and its retries. Each retry
            // repeats the whole request, with a new native auth call and timestamp.
            if (canRetry()) {
                Logger.log("IOException occurred!");
                return fetchLicenseFromServer(inGraceModeNow);
            } else {
                TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(e), "452");
            }
        }

        return null;
    }

    private boolean canRetry() {
        return retriesLeft > 0;
    }

    /**
     * Same test as isLicenseValid but with a 7-day window. Example: a check at noon on day 1 stays
     * in grace until noon on day 8, provided the status is success and the expiry is still ahead.
     */
    private boolean isInGracePeriod(License2 licenseObj) {

        if (licenseObj != null) {

            Date now = new Date();

            Calendar calendar = Calendar.getInstance();

            try {
                calendar.setTime(licenseObj.getCheckTimestamp());
            } catch (NullPointerException nullEx) {
                nullEx.printStackTrace();
                return false;
            }

            // grace period lasts 7 days after the last check
            calendar.add(Calendar.DATE, 7);
            Date graceLimit = calendar.getTime();

            return licenseObj.getStatus().equalsIgnoreCase("success") && graceLimit.after(now) && licenseObj.getExpiryTimestamp().after(now);

        }

        return false;
    }

    /**
     * Valid means a success status, check date plus 3 days still in the future, and expiry in the
     * future. A null check date is caught and counts as invalid.
     */
    private boolean isLicenseValid(License2 licenseObj) {

        if (licenseObj != null) {

            Date now = new Date();

            Calendar calendar = Calendar.getInstance();

            try {
                calendar.setTime(licenseObj.getCheckTimestamp());
            } catch (NullPointerException nullEx) {
                nullEx.printStackTrace();
                return false;
            }

            // a check stays valid for 3 days
            calendar.add(Calendar.DATE, 3);
            Date validityLimit = calendar.getTime();

            return licenseObj.getStatus().equalsIgnoreCase("success") && validityLimit.after(now) && licenseObj.getExpiryTimestamp().after(now);

        }

        return false;
    }

    static {

        // Any Error or Exception from loading is stored rather than thrown. The class still
        // initializes, and getLicense reports the error instead of calling native methods.
        try {
            // Load the library
            System.loadLibrary("faceoff");
        } catch (UnsatisfiedLinkError err) {
            loadError = new LicensingException(err.getMessage());
        } catch (java.lang.Error err) {
            loadError = new LicensingException(err.getMessage());
        } catch (java.lang.Exception ex) {
            loadError = new LicensingException(ex.getMessage());
        }
    }
}
