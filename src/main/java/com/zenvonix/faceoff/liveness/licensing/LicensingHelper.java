/*
 * Gets a license for the liveness SDK and caches it. getLicense first tries the copy in secure
 * storage, then asks the license server, and finally checks the stored third-party license against
 * the app's package name. Request payloads and license text are encoded and decoded by a native
 * library loaded when the class initializes; if that load fails, getLicense returns null. One
 * shared instance holds the context, the license key, a retry budget and an invalid flag.
 * getInstance resets the budget and the flag, so call it before each getLicense. Network calls use
 * a blocking execute and hold up the calling thread.
 */
package com.zenvonix.faceoff.liveness.licensing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import com.appdynamics.eumagent.runtime.networkrequests.OkHttp3;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.zenvonix.faceoff.liveness.ChallengeLog;
import com.zenvonix.faceoff.liveness.LivenessConstants;
import com.zenvonix.faceoff.liveness.SecureStorage.SecureStorageException;
import com.zenvonix.faceoff.liveness.SecureStorage.SecureStorageHelper;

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

    /**
     * Created lazily by getInstance. getCachedInstance returns it as it is, which is null before
     * the first getInstance call.
     */
    private static LicensingHelper instance = null;
    /**
     * Secure-storage keys for the license key, the license text and the third-party license text.
     * verifyLicense writes all three, and removeLicenseFromCache clears all three.
     */
    private static String licensingKeyPref = "faceoff_liveness_licensing_key";
    private static String licensePref = "faceoff_liveness_license";
    private static String thirdPartyLicensePref = "third_party_liveness_license";
    /**
     * Set by the static initializer if the native library fails to load. When it is not null,
     * getLicense returns null without reading storage or using the network.
     */
    private static LicenseException2 nativeLoadError = null;

    private final static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    static {
        // Failures are caught and stored instead of thrown, so the class still initializes. The
        // native methods doAuthAction and readLicense would fail if they were called after a
        // failed load.
        try {
            System.loadLibrary("liveness");
        } catch (UnsatisfiedLinkError e) {
            nativeLoadError = new LicenseException2(e.getMessage());
        } catch (Error e) {
            nativeLoadError = new LicenseException2(e.getMessage());
        } catch (Exception e) {
            nativeLoadError = new LicenseException2(e.getMessage());
        }
    }

    private Context context;
    private OkHttpClient httpClient;
    /**
     * A shared budget that both fetchLicenseFromServer and retryFetch decrement. Starting from 3:
     * the first fetch makes it 2, a failed response retries and makes it 1, another retry makes it
     * 0, and a third failure logs "Not authorized!". That is three requests in total.
     */
    private int retriesLeft;
    /**
     * Set when license text from the server, or from a foreground re-check, is rejected. It stops
     * getLicense from fetching again and makes the grace-period path return null.
     */
    private boolean licenseInvalid = false;
    /**
     * Read from storage in getLicense, or taken from the first part of doAuthAction's output. It
     * is passed to readLicense and saved with a license that verifies.
     */
    private String licenseKey;

    private LicensingHelper() {
        // Connect and read timeouts of 30 seconds each limit how long one blocking attempt can
        // take.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Replaces the context on every call and resets the retry budget to 3 and the invalid flag to
     * false, so each licensing check starts fresh.
     */
    public static LicensingHelper getInstance(Context context) {
        if (null == instance) {
            instance = new LicensingHelper();
        }
        instance.context = context;
        instance.retriesLeft = 3;
        instance.licenseInvalid = false;
        return instance;
    }

    /**
     * Decodes license text natively and decides its result. A fresh or foreground license that is
     * valid is stored and returned. A stored license past its 3-day window but still in its 7-day
     * grace period triggers a server check. Anything else returns null.
     */
    private License2 verifyLicense(String licenseText, String thirdPartyLicenseText, boolean fromStore, boolean foregroundVerification) {
        ChallengeLog.log("Reading license...");
        String readLicenseResult = readLicense(licenseKey, licenseText);
        // readLicense returns text separated by "|". A first part of "success" means it decoded,
        // and the whole array goes to License2, which reads six parts.
        String[] licenseParts = readLicenseResult.split("\\|");
        if (licenseParts.length > 0 && licenseParts[0].equalsIgnoreCase("success")) {
            License2 license = new License2(licenseParts);
            if (isLicenseValid(license)) {
                try {
                    // Only server-fetched licenses (fromStore false) or foreground re-checks are
                    // written. A valid license read from the cache is returned without being
                    // written again. The old entries are removed before the new ones are saved.
                    if (!fromStore || foregroundVerification) {
                        SecureStorageHelper.remove(licensePref);
                        SecureStorageHelper.remove(thirdPartyLicensePref);
                        SecureStorageHelper.save(licensePref, licenseText);
                        SecureStorageHelper.save(licensingKeyPref, licenseKey);
                        SecureStorageHelper.save(thirdPartyLicensePref, thirdPartyLicenseText);
                    }
                    if (!foregroundVerification)
                        ChallengeLog.log("Authorized!");
                    return license;
                } catch (SecureStorageException e) {
                    e.printStackTrace();
                }
            } else if (fromStore && isInGracePeriod(license)) {
                ChallengeLog.log("In grace period");
                // Passing true makes the server result count as a foreground check, so a rejected
                // license sets licenseInvalid and a valid one replaces the cached entries.
                License2 ll = fetchLicenseFromServer(true);
                // A null with no invalid flag means the network or server failed, so the cached
                // license is still used. A flagged rejection returns null. Otherwise the newly
                // verified license is returned.
                if (ll == null && !licenseInvalid) {
                    ChallengeLog.log("Authorized in Grace!");
                    return license;
                } else if (licenseInvalid) {
                    return null;
                }
                return ll;
            } else {
                ChallengeLog.log("Invalid license!");
                // A rejected cached license does not set the flag, so getLicense can still go to
                // the server afterwards.
                if (!fromStore || foregroundVerification) licenseInvalid = true;
            }
        } else {
            // On failure the second part is logged as the reason, so readLicense's failure text
            // must contain a "|".
            ChallengeLog.log(licenseParts[1]);
            if (!fromStore || foregroundVerification) licenseInvalid = true;
        }
        return null;
    }

    /**
     * A successful response with a body is parsed with Gson and verified as a fresh license. A
     * failed response logs its body and then retries while the budget lasts. An empty successful
     * body returns null without a retry.
     */
    private License2 handleServerResponse(Call call, Response response, boolean foregroundVerification) throws IOException {
        ChallengeLog.log("Checking server response...");

        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() reads the body and closes it, so the body cannot be read a second time.
                LicenseResponse serverLicense = new Gson().fromJson(responseBody.string(), LicenseResponse.class);

                return verifyLicense(serverLicense.getResponse(), serverLicense.getSecondaryResponse(), false, foregroundVerification);
            } else {
                String emptyResponse = "Server response is empty!";
                ChallengeLog.log(emptyResponse);
            }
        } else {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String responseText = responseBody.string();
                ChallengeLog.log(responseText);
            }

            if (canRetry()) {
                return retryFetch(call, foregroundVerification);
            } else {
                String errorMessage = "Not authorized!";
                ChallengeLog.log(errorMessage);
                return null;
            }
        }
        return null;
    }

    /**
     * An OkHttp Call can be executed only once, so clone gives a new call with the same request
     * for each attempt.
     */
    private License2 retryFetch(Call call, boolean foregroundVerification) throws IOException {
        ChallengeLog.log("Retrying to fetch license from server... ");
        call.cancel();
        Call retryCall = call.clone();
        Response retryResponse = FirebasePerfOkHttpClient.execute(retryCall);
        // The budget is decremented after the attempt, and a response that fails again comes back
        // through handleServerResponse and canRetry.
        --retriesLeft;
        // The original call is passed on, so any later retry clones that same request again.
        return handleServerResponse(call, retryResponse, foregroundVerification);
    }

    /**
     * Decrements the budget before the first request, so the first request uses one of the three
     * attempts. Package-lookup and JSON errors return null without a retry. An IOException leads
     * to a full new fetch while the budget allows.
     */
    private License2 fetchLicenseFromServer(boolean foregroundVerification) {
        --retriesLeft;
        ChallengeLog.log("Preparing License request...");
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // This NullPointerException is not among the caught types, so a missing API key
            // meta-data entry reaches the caller of getLicense.
            if (bundle == null || bundle.getString(LivenessConstants.API_KEY_META_DATA) == null) {
                throw new NullPointerException("add '" + LivenessConstants.API_KEY_META_DATA + "' in manifest file");
            }
            String packageAPIKey = bundle.getString(LivenessConstants.API_KEY_META_DATA);
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String timestamp = LivenessConstants.REQUEST_DATE_FORMAT.format(new Date());
            String licenseRequest = doAuthAction(packageAPIKey, packageName, androidId, timestamp);
            // The native output has the form key|payload. Part 0 is kept as licenseKey for
            // decoding the server's answer, and part 1 is sent as "payload" with the API key.
            String[] licenseRequestParts = licenseRequest.split("\\|");
            licenseKey = licenseRequestParts[0];

            ChallengeLog.log("Requesting server...");
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("key", packageAPIKey);
            jsonParams.put("payload", licenseRequestParts[1]);
            RequestBody requestBody = RequestBody.create(jsonMediaType, jsonParams.toString());
            Request.Builder requestBuilder = new Request.Builder()
                    .url("https://auth-service.example/api/v1.0/Licenses/Authenticate")
                    .post(requestBody);
            // Gives the builder to the network monitoring agent before the request is built.
            OkHttp3.Request.Builder.build.Enter(requestBuilder);
            Request request = requestBuilder.build();
            Call call = httpClient.newCall(request);
            // A blocking execute wrapped for performance tracing. It throws IOException on network
            // failure, and that is handled below.
            Response response = FirebasePerfOkHttpClient.execute(call);

            return handleServerResponse(call, response, foregroundVerification);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
        } catch (IOException e) {
            // This also catches IOExceptions thrown by retryFetch. Each recursive call decrements
            // the budget, so from 3 there are three attempts at most before null is returned.
            if (canRetry()) {
                ChallengeLog.log("IOException occurred!");
                return fetchLicenseFromServer(foregroundVerification);
            }
        }
        return null;
    }

    private boolean canRetry() {
        return retriesLeft > 0;
    }

    /**
     * True when the check date plus 7 days and the expiry date are both after now and the status
     * is "success". With a check on day 0, days 3 to 7 fall in grace, after the 3-day validity has
     * ended.
     */
    private boolean isInGracePeriod(License2 license) {
        if (license != null) {
            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            try {
                // Calendar.setTime throws NullPointerException for a null date, which is the case
                // when License2's date parsing failed. That is reported as not in grace.
                calendar.setTime(license.getCheckTimestamp());
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
            if (license.getStatus() == null || license.getExpiryTimestamp() == null) {
                return false;
            }
            calendar.add(Calendar.DATE, 7);
            Date graceTimestamp = calendar.getTime();
            return license.getStatus().equalsIgnoreCase("success") && graceTimestamp.after(now) && license.getExpiryTimestamp().after(now);
        }
        return false;
    }

    /**
     * Gives back the shared instance without resetting the retry budget or the invalid flag,
     * unlike getInstance.
     */
    public static LicensingHelper getCachedInstance() {
        return instance;
    }

    /**
     * The same rules as isInGracePeriod but with a 3-day window. A license checked on day 0 is
     * valid until day 3, and only if its expiry date is also still in the future.
     */
    private boolean isLicenseValid(License2 license) {
        if (license != null) {
            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(license.getCheckTimestamp());
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
            if (license.getStatus() == null || license.getExpiryTimestamp() == null) {
                return false;
            }
            calendar.add(Calendar.DATE, 3);
            Date validTillTimestamp = calendar.getTime();
            return license.getStatus().equalsIgnoreCase("success") && validTillTimestamp.after(now) && license.getExpiryTimestamp().after(now);
        }
        return false;
    }

    /**
     * The native side builds the request string. Its first two "|"-separated parts are used as the
     * license key and the payload.
     */
    private native String doAuthAction(String apiKey, String packageName, String androidId, String timestamp);

    // The stored third-party license is "|||"-separated; its second part must match this app's package
    private boolean isThirdPartyLicenseValid(){
        // Decodes the Base64 text saved by verifyLicense. new String uses the platform's default
        // charset.
        String encodedLicense = SecureStorageHelper.read(LicensingHelper.thirdPartyLicensePref, null);
        byte[] licenseData = Base64.decode(encodedLicense, Base64.DEFAULT);
        String licenseString = new String(licenseData);
        String[] licenseParts = licenseString.split("\\|\\|\\|");
        // The decoded text needs at least two "|||"-separated parts, or indexing part 1 throws
        // ArrayIndexOutOfBoundsException.
        return licenseParts[1].equalsIgnoreCase(context.getPackageName()) && licenseParts[1].equalsIgnoreCase(context.getPackageName());
    }

    private native String readLicense(String key, String license);

    /**
     * Tries the cache first and then the server. A license that is not null is returned only if
     * the stored third-party license matches the package. A null license is returned as it is.
     */
    public License2 getLicense() {
        if (nativeLoadError == null) {
            // The stored key must be loaded before the cache check, because verifyLicense passes
            // it to readLicense.
            licenseKey = SecureStorageHelper.read(licensingKeyPref, null);
            License2 license = getCachedLicense();
            // The server is skipped only when a grace-period server check during this call has
            // already rejected the license.
            if (license == null && !licenseInvalid) {
                license = fetchLicenseFromServer(false);
            }
            if (license == null || isThirdPartyLicenseValid()) {
                return license;
            }
        }
        return null;
    }

    /**
     * Both the license and the third-party entry must be present. A stored license that fails
     * verification clears all three entries, including the key.
     */
    public License2 getCachedLicense() {
        ChallengeLog.log("Checking cache...");
        String encodedLicense = SecureStorageHelper.read(licensePref, null);
        String encodedThirdPartyLicense = SecureStorageHelper.read(thirdPartyLicensePref, null);
        if (encodedLicense != null && encodedThirdPartyLicense != null) {
            ChallengeLog.log("Found in cache...");
            // fromStore true and foreground false: a valid cached license is not rewritten, and an
            // expired one may still start a grace-period server check.
            License2 license = verifyLicense(encodedLicense, encodedThirdPartyLicense, true, false);
            if (license != null) return license;
            else removeLicenseFromCache();
        }
        String message = "No valid license found in cache!";
        ChallengeLog.log(message);
        return null;
    }

    /**
     * Always returns true. The removals are not checked for success.
     */
    public boolean removeLicenseFromCache() {
        ChallengeLog.log("Removing license from cache...");
        SecureStorageHelper.remove(licensePref);
        SecureStorageHelper.remove(licensingKeyPref);
        SecureStorageHelper.remove(thirdPartyLicensePref);
        ChallengeLog.log("License removed");
        return true;
    }
}
