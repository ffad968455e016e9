/*
 * Keeps the device's licenses in step with a remote licensing service and a local store.
 * loadLicenses picks one network call from the stored state: device registration when no client
 * certificate is stored, a usage report when any biometric license is past its reporting
 * threshold, and otherwise a plain refresh. Each path returns a deferred Call whose result maps a
 * license key to signed license text. Each successful response is validated, parsed and written
 * back to storage by storeLicense. reportOperation counts biometric operations between reports and
 * can trigger a report itself. Network failures of a refresh or an asynchronous report are
 * answered from the cache, while asynchronous 401 and 403 responses drop stored data and fail
 * instead.
 */
package com.drateria.sdk.internal.licensing;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.drateria.sdk.core.Call;
import com.drateria.sdk.core.Callback;
import com.drateria.sdk.core.http.HttpCallback;
import com.drateria.sdk.core.http.HttpException;
import com.drateria.sdk.internal.licensing.domain.model.License;
import com.drateria.sdk.internal.licensing.domain.persistence.LicensingStorage;
import com.drateria.sdk.internal.licensing.domain.persistence.model.BiometricLicense;
import com.drateria.sdk.internal.licensing.ws.LicensingServiceApi;
import com.drateria.sdk.internal.licensing.ws.model.DeviceEnrollmentRequest;
import com.drateria.sdk.internal.licensing.ws.model.DeviceEnrollmentResponse;
import com.drateria.sdk.internal.licensing.ws.model.LicenseReportRequest;
import com.drateria.sdk.licensing.LicensingWrapper;
import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.licensing.exception.LicenseValidationException;
import com.drateria.sdk.model.domain.LicenseStatus;
import com.drateria.sdk.model.help.BytesHelper;
import com.drateria.sdk.util.VeridiumCSRUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicensingRepository {
    private static final String TAG = "LicensingRepository";

    private final Context mContext;
    private final Gson mGson;
    /**
     * Identifies the parent license for every service call and is part of the installation hash,
     * so a different value yields a different installation ID for the same app and device.
     */
    private final String mParentLicenseId;
    private final LicensingServiceApi mLicensingServiceApi;
    private final LicensingStorage mLicensingStorage;

    public LicensingRepository(
            Context context,
            Gson gson,
            String parentLicenseId,
            LicensingServiceApi licensingServiceApi,
            LicensingStorage licensingStorage) {

        mContext = context;
        mGson = gson;
        mParentLicenseId = parentLicenseId;
        mLicensingServiceApi = licensingServiceApi;
        mLicensingStorage = licensingStorage;
    }

    /**
     * Android's per-device ID from secure settings; it feeds the installation hash, the CSR
     * generator and the enrollment request.
     */
    private String getDeviceId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Refresh path for a registered device: it fetches the current signed licenses and stores them
     * without resetting usage counters, since no report was made.
     */
    private Call<Map<String, String>> getLicenses() {
        return new Call<Map<String, String>>() {
            @Override
            public void enqueue(final Callback<Map<String, String>> callback) {
                mLicensingServiceApi.getLicenses(mParentLicenseId).enqueue(new HttpCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> response) {
                        // Passing false keeps the counters and last report time of licenses
                        // already held.
                        callback.onSuccess(storeLicense(response, false));
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        // A 401 clears the whole store and a 403 drops only the SDK and biometric
                        // licenses; both are passed on as failures instead of answering with
                        // cached licenses.
                        if (exception instanceof HttpException) {
                            int errorCode = ((HttpException) exception).getCode();

                            if (errorCode == 401) {
                                mLicensingStorage.clear();
                                callback.onFailure(exception);
                                return;

                            } else if (errorCode == 403) {
                                mLicensingStorage.removeSdkLicense();
                                mLicensingStorage.removeBiometricLicenses();
                                callback.onFailure(exception);
                                return;
                            }
                        }

                        // Any other failure, HTTP or not, becomes a success built from the cached
                        // licenses, which is an empty map when the store holds neither an SDK
                        // license nor a biometric map.
                        callback.onSuccess(normalizeResponse(mLicensingStorage.getSdkLicense(), mLicensingStorage.getBiometricLicenses()));
                    }
                });
            }

            @Override
            public Map<String, String> execute() throws Exception {
                try {
                    return storeLicense(mLicensingServiceApi.getLicenses(mParentLicenseId).execute(), false);

                } catch (Exception e) {
                    // Unlike enqueue, the blocking path has no 401/403 handling: any HTTP or I/O
                    // failure returns the cached licenses, and every other exception propagates.
                    if (e instanceof HttpException || e instanceof IOException) {
                        Log.w(TAG, "Failed to retrieve remote licenses. Restoring licenses from cache", e);
                        return normalizeResponse(mLicensingStorage.getSdkLicense(), mLicensingStorage.getBiometricLicenses());
                    }
                    throw e;
                }
            }
        };
    }

    /**
     * Completes enrollment. The Base64 client certificate is decoded and combined with the CSR's
     * private key into a PKCS#12 text protected by the package name. That text is persisted and
     * installed on the service API, and only then are the returned licenses stored, with counters
     * reset.
     */
    private Map<String, String> handleDeviceRegistrationResponse(DeviceEnrollmentResponse response, String privateKey) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, LicenseValidationException {
        String p12Certificate = VeridiumCSRUtil.generateP12(privateKey, new String(Base64.decode(response.clientCertificate, Base64.NO_WRAP)), mContext.getPackageName());
        mLicensingStorage.putCertificate(p12Certificate);
        setupServiceClientCertificate(p12Certificate);
        return storeLicense(response.signedLicenses, true);
    }

    /**
     * Registration is judged only by whether a certificate is stored; the stored licenses are not
     * checked.
     */
    private boolean isDeviceRegistered() {
        return mLicensingStorage.getCertificate() != null;
    }

    /**
     * True once any license's last report time plus its threshold lies in the past. For example,
     * last report 1000 and threshold 500 give 1500, which is below a current time of 1600, so
     * reporting is due. An empty map returns false.
     */
    private boolean isReportingRequired(Map<String, BiometricLicense> licenses) {
        long currentTimestamp = new Date().getTime();
        for (String key : licenses.keySet()) {
            BiometricLicense license = licenses.get(key);
            if (license.lastReportTimestamp + license.reportingThreshold < currentTimestamp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flattens to license key and signed text: the SDK license goes under the key "SDK" and each
     * biometric license under its map key; a null argument adds nothing.
     */
    private Map<String, String> normalizeResponse(@Nullable String sdkLicense, @Nullable Map<String, BiometricLicense> biometricLicenses) {
        Map<String, String> licenses = new HashMap<>();
        if (sdkLicense != null) {
            licenses.put("SDK", sdkLicense);
        }

        if (biometricLicenses != null) {
            for (String key : biometricLicenses.keySet()) {
                licenses.put(key, biometricLicenses.get(key).signedLicense);
            }
        }
        return licenses;
    }

    /**
     * The request is built eagerly when this method runs, so one key pair and CSR are generated
     * per call and reused by every execute or enqueue on the returned Call.
     */
    private Call<Map<String, String>> registerDevice() {
        String packageName = mContext.getApplicationContext().getPackageName();
        String deviceId = getDeviceId();

        String installationId;
        try {
            // The installation ID is the hex SHA-256 of package name, parent license ID and device
            // ID concatenated, so it stays the same for a given app, parent license and device.
            installationId = BytesHelper.toHex(MessageDigest.getInstance("SHA-256").digest((packageName + mParentLicenseId + deviceId).getBytes()));
        } catch (final NoSuchAlgorithmException e) {
            // Without SHA-256 the method still returns a Call, one that fails on both paths with
            // the cause wrapped in LicenseException.
            return new Call<Map<String, String>>() {
                @Override
                public void enqueue(Callback<Map<String, String>> callback) {
                    callback.onFailure(new LicenseException(e));
                }

                @Override
                public Map<String, String> execute() throws Exception {
                    throw new LicenseException(e);
                }
            };
        }

        String[] csr = VeridiumCSRUtil.generateCSR(deviceId, "CLIENT-DEVICE", packageName);
        // The first CSR element is the request, sent Base64 encoded; the second is the private
        // key, held locally until the issued certificate arrives to be combined with it.
        String deviceCsr = Base64.encodeToString(csr[0].getBytes(), Base64.NO_WRAP);
        String privateKey = csr[1];

        final DeviceEnrollmentRequest request = new DeviceEnrollmentRequest(installationId, deviceCsr, deviceId, packageName, mParentLicenseId);

        return new Call<Map<String, String>>() {
            @Override
            public void enqueue(final Callback<Map<String, String>> callback) {
                mLicensingServiceApi.createLicense(request).enqueue(new HttpCallback<DeviceEnrollmentResponse>() {
                    @Override
                    public void onSuccess(DeviceEnrollmentResponse response) {
                        try {
                            callback.onSuccess(handleDeviceRegistrationResponse(response, privateKey));

                        } catch (Exception e) {
                            // Failures while handling the response surface as LicenseException,
                            // reusing the exception unchanged when it already is one; transport
                            // failures are wrapped too.
                            if (e instanceof LicenseException) {
                                callback.onFailure(e);
                            } else {
                                callback.onFailure(new LicenseException(e));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        callback.onFailure(new LicenseException(exception));
                    }
                });
            }

            @Override
            public Map<String, String> execute() throws Exception {
                try {
                    return handleDeviceRegistrationResponse(mLicensingServiceApi.createLicense(request).execute(), privateKey);

                } catch (Exception e) {
                    // Same wrapping rule as enqueue; HTTP and I/O failures are wrapped as well
                    // rather than answered from the cache.
                    if (e instanceof LicenseException) {
                        throw e;
                    } else {
                        throw new LicenseException(e);
                    }
                }
            }
        };
    }

    /**
     * The export, enroll and match counters of each given license are copied into the report when
     * this method runs, so operations counted after that are not part of this report.
     */
    private Call<Map<String, String>> reportLicense(Map<String, BiometricLicense> licenses) {
        final List<LicenseReportRequest.LicenseProductReport> productsReport = new ArrayList<>(licenses.size());

        for (BiometricLicense license : licenses.values()) {
            LicenseReportRequest.LicenseProductReport.OperationsReport operationsReport = new LicenseReportRequest.LicenseProductReport.OperationsReport(license.exportCount, license.enrollCount, license.matchCount);
            productsReport.add(new LicenseReportRequest.LicenseProductReport(license.name, operationsReport));
        }

        return new Call<Map<String, String>>() {
            @Override
            public void enqueue(final Callback<Map<String, String>> callback) {
                mLicensingServiceApi.submitLicenseReport(mParentLicenseId, new LicenseReportRequest(productsReport)).enqueue(new HttpCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> response) {
                        try {
                            // A successful report resets the counters and restarts each license's
                            // reporting window, because storeLicense is called with true.
                            callback.onSuccess(storeLicense(response, true));

                        } catch (Exception e) {
                            Log.w(TAG, "Failed to handle license reporting response", e);
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        Log.w(TAG, "Failed to submit license report", exception);

                        // Same 401/403 rules as a refresh. Any other failure answers with cached
                        // licenses whose last report times are untouched, so the next check still
                        // finds reporting due.
                        if (exception instanceof HttpException) {
                            int errorCode = ((HttpException) exception).getCode();

                            if (errorCode == 401) {
                                mLicensingStorage.clear();
                                callback.onFailure(exception);
                                return;

                            } else if (errorCode == 403) {
                                mLicensingStorage.removeSdkLicense();
                                mLicensingStorage.removeBiometricLicenses();
                                callback.onFailure(exception);
                                return;
                            }
                        }

                        callback.onSuccess(normalizeResponse(mLicensingStorage.getSdkLicense(), mLicensingStorage.getBiometricLicenses()));
                    }
                });
            }

            @Override
            public Map<String, String> execute() throws Exception {
                // The blocking path has no fallback: any failure, including HTTP errors,
                // propagates to the caller.
                List<String> licenses = mLicensingServiceApi.submitLicenseReport(mParentLicenseId, new LicenseReportRequest(productsReport)).execute();
                return storeLicense(licenses, true);
            }
        };
    }

    /**
     * Rebuilds stored licenses from a service response. An SDK-type license becomes the SDK
     * license, and a later one replaces an earlier one. A BIOLIBS-type license becomes a
     * BiometricLicense keyed by its name. Other types and licenses that fail validation are
     * skipped, the latter with a warning.
     */
    private Map<String, String> storeLicense(List<String> licenses, boolean reportSuccessful) {
        Map<String, BiometricLicense> normalizedBiometricLicenses = new HashMap<>();
        Map<String, BiometricLicense> currentBiometricLicenses = mLicensingStorage.getBiometricLicenses();

        String sdkLicense = null;

        for (String license : licenses) {
            String licenseData = null;
            try {
                // licenseData is set before parsing so the catch below can log which license
                // failed.
                License parsedLicense = extractLicense(licenseData = license);

                if ("SDK".equals(parsedLicense.type)) {
                    sdkLicense = license;

                } else if ("BIOLIBS".equals(parsedLicense.type)) {
                    // A new or just-reported license gets a window of a quarter of its validity
                    // and counts from its start date. For example, start 0 and expiration 400000
                    // give a threshold of 100000, so reporting becomes due once the current time
                    // passes 100000.
                    long reportingThreshold = (parsedLicense.expirationDate - parsedLicense.startDate) / 4;
                    long lastReportTimestamp = parsedLicense.startDate;
                    long enrollCount = 0L;
                    long matchCount = 0L;
                    long exportCount = 0L;

                    // Without a successful report, a license already held keeps its threshold,
                    // counters and last report time, so a refresh does not lose unreported usage.
                    if (currentBiometricLicenses.containsKey(parsedLicense.name) && !reportSuccessful) {
                        BiometricLicense currentLicense = currentBiometricLicenses.get(parsedLicense.name);
                        reportingThreshold = currentLicense.reportingThreshold;
                        enrollCount = currentLicense.enrollCount;
                        matchCount = currentLicense.matchCount;
                        exportCount = currentLicense.exportCount;
                        lastReportTimestamp = currentLicense.lastReportTimestamp;
                    }

                    normalizedBiometricLicenses.put(parsedLicense.name, new BiometricLicense(parsedLicense.name, licenseData = license, reportingThreshold, enrollCount, matchCount, exportCount, lastReportTimestamp));
                }
            } catch (LicenseValidationException e) {
                Log.w(TAG, "Validation failed for license=" + licenseData, e);
            }
        }

        // A response without an SDK license removes the cached one rather than keeping it.
        if (sdkLicense == null) {
            mLicensingStorage.removeSdkLicense();

        } else {
            mLicensingStorage.putSdkLicense(sdkLicense);
        }

        // The map written holds only licenses parsed from this response, so biometric licenses
        // held before but missing or invalid now are not in it.
        mLicensingStorage.putBiometricLicenses(normalizedBiometricLicenses);
        return normalizeResponse(sdkLicense, normalizedBiometricLicenses);
    }

    @NonNull
    @VisibleForTesting
    License extractLicense(@NonNull String license) throws LicenseValidationException {
        String featuresJSON = LicensingWrapper.extractLicenceFeatures(license);
        License parsedLicense = mGson.fromJson(featuresJSON, License.class);

        if (parsedLicense == null) {
            throw new LicenseValidationException("License was corrupted", LicenseStatus.CRYPTOGRAPHIC_FAILURE.getCode());
        }
        return parsedLicense;
    }

    /**
     * Nothing is sent until the returned Call is executed or enqueued. The biometric map is copied
     * from storage, so the report is built from a fixed snapshot.
     */
    public Call<Map<String, String>> loadLicenses() {
        if (!isDeviceRegistered()) {
            Log.d(TAG, "Device is not register. Attempting to register device...");
            return registerDevice();
        }

        Map<String, BiometricLicense> licenses = new HashMap<>(mLicensingStorage.getBiometricLicenses());
        if (isReportingRequired(licenses)) {
            Log.d(TAG, "Reporting is required. Attempting to report license usage...");
            return reportLicense(licenses);
        }

        Log.d(TAG, "Attempting to refresh licenses...");
        return getLicenses();
    }

    /**
     * Counts one operation against the biometric license stored under feNumber and writes the
     * whole map back. Export variants raise the export count, while enroll and authenticate raise
     * their own counts. Any other operation string leaves the counts unchanged but still writes
     * and checks reporting. Returns false only when no license has that key. A due report is sent
     * asynchronously and its outcome is only logged, so true does not mean the report succeeded.
     */
    public boolean reportOperation(String operation, String feNumber) {
        Map<String, BiometricLicense> licenses = new HashMap<>(mLicensingStorage.getBiometricLicenses());

        if (!licenses.containsKey(feNumber)) {
            Log.w(TAG, "License not available for reporting");
            return false;
        }

        BiometricLicense license = licenses.get(feNumber);
        long exportCount = license.exportCount;
        long enrollCount = license.enrollCount;
        long matchCount = license.matchCount;

        if ("com.drateria.sdk.EXPORT".equals(operation) || "com.drateria.sdk.ENROLL_EXPORT".equals(operation) || "com.drateria.sdk.AUTHENTICATE_EXPORT".equals(operation)) {
            exportCount = exportCount + 1L;

        } else if ("com.drateria.sdk.ENROLL".equals(operation)) {
            enrollCount = enrollCount + 1L;

        } else if ("com.drateria.sdk.AUTHENTICATE".equals(operation)) {
            matchCount = matchCount + 1L;
        }

        // The license is rebuilt rather than changed in place, keeping its name, signed text,
        // threshold and last report time.
        BiometricLicense updatedBiometricLicense = new BiometricLicense(license.name, license.signedLicense, license.reportingThreshold, enrollCount, matchCount, exportCount, license.lastReportTimestamp);
        licenses.put(license.name, updatedBiometricLicense);

        mLicensingStorage.putBiometricLicenses(licenses);

        if (isReportingRequired(licenses)) {
            reportLicense(licenses).enqueue(new Callback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> response) {
                    Log.d(TAG, "License usage reporting was successful");
                }

                @Override
                public void onFailure(Throwable exception) {
                    Log.d(TAG, "License usage reporting failed", exception);
                }
            });
        }
        return true;
    }

    /**
     * Decodes the Base64 PKCS#12 text while loading it into a key store, then hands that store to
     * the service API as the client certificate. The package name is the store password and has to
     * match the one given to generateP12 during registration.
     */
    public void setupServiceClientCertificate(String p12Cert) throws CertificateException, NoSuchAlgorithmException, IOException, KeyStoreException {
        KeyStore clientKeyStore = KeyStore.getInstance("PKCS12");
        InputStream p12CertStream = new Base64InputStream(new ByteArrayInputStream(p12Cert.getBytes()), Base64.NO_WRAP);
        clientKeyStore.load(p12CertStream, mContext.getPackageName().toCharArray());
        mLicensingServiceApi.setCertificate(clientKeyStore, mContext.getPackageName().toCharArray());
    }
}
