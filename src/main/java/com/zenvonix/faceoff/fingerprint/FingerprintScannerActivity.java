/*
 * Runs a fingerprint capture screen and turns the captured prints into a result for the caller.
 * The chain is onCreate, checkCameraFeatures, checkCameraPermission (or
 * onRequestPermissionsResult), checkLicense, uiHandler, prepareScanner, launchScanner and
 * startScan, which launches the SDK's "4F" capture activity. The capture returns through
 * onActivityResult and resultsHandler to handleFingerprintData. Depending on the config mode, the
 * prints are posted as JSON with OkHttp for enrollment, identification or verification, or are
 * returned directly as WSQ or PNG exports. Every path ends in finishWithResult, which stores the
 * response in ResultIPC, puts its key in the intent and finishes with the response code as the
 * result code.
 */
package com.zenvonix.faceoff.fingerprint;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvonix.faceoff.fingerprint.FingerprintConfig.Fingers;
import com.zenvonix.faceoff.fingerprint.FingerprintConfig.Hand;
import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Fingerprint;
import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Fingerprints;
import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Png;
import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Wsq;
import com.zenvonix.faceoff.fingerprint.NadraHelpers.NadraMiddlewareReponse;
import com.zenvonix.faceoff.fingerprint.SecureStorage.SecurePreferencesHelper;
import com.zenvonix.faceoff.fingerprint.Telemetry.ScanningPayload;
import com.zenvonix.faceoff.fingerprint.Telemetry.TelemetryHelper;
import com.zenvonix.faceoff.fingerprint.licensing.License2;
import com.zenvonix.faceoff.fingerprint.licensing.LicensingHelper;
import com.zenvonix.faceoff.fingerprint.models.IdentificationResponse;
import com.zenvonix.faceoff.fingerprint.models.TokenResponse;
import com.drateria.sdk.IVeridiumSDK;
import com.drateria.sdk.IVeridiumSDKModel;
import com.drateria.sdk.IVeridiumSDKModelFactory;
import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.defaultdata.VeridiumSDKDataInitializer;
import com.drateria.sdk.fingerselector.FingerSelectionActivity;
import com.drateria.sdk.fourf.ExportConfig;
import com.drateria.sdk.fourf.FourFValidator;
import com.drateria.sdk.fourf.SupportDefinition;
import com.drateria.sdk.fourf.VeridiumSDKFourFInitializer;
import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.model.biometrics.config.IConfiguration;
import com.drateria.sdk.model.biometrics.packaging.IBiometricFormats;
import com.drateria.sdk.model.biometrics.results.BiometricResultsParser;
import com.drateria.sdk.model.biometrics.results.handling.IBiometricResultsHandler;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStoreFactory;
import com.drateria.sdk.model.domain.MetaBiometricComponent;
import com.drateria.sdk.model.help.Devices;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintScannerActivity extends Activity {
    /**
     * Intent extra keys. The caller supplies the CNIC, name, username, password and the parcelable
     * FingerprintConfig under these keys, and reads back the ResultIPC key stored under
     * FINGERPRINT_RESPONSE_CODE.
     */
    public static final String CNIC_FOR_FINGERPRINT = "cnic_for_fingerprint";

    public static final String NAME_FOR_FINGERPRINT = "name_for_fingerprint";

    public static final String USERNAME = "username";

    public static final String PASSWORD = "password";

    public static final String FACEOFF_FINGERPRINT_CONFIG = "faceoff_fingerprint_config";

    public static final String FINGERPRINT_RESPONSE_CODE = "fingerprint_response_code";
    /**
     * Appended to the external storage root path in prepareScanner, which creates the directory
     * there.
     */
    private String folderName = "/Faceoff/";
    private File storageDir;
    /**
     * Extra license checks still allowed after an SDK or license failure. Starting at 1 means one
     * retry before INITIALIZATION_EXCEPTION is reported.
     */
    private int retryCount = 1;
    /**
     * Built in prepareScanner with 60-second timeouts and used by sendRequest. Token requests
     * build their own client with 30-second timeouts.
     */
    private OkHttpClient httpClient;
    /**
     * Read from the decoded stored license in startScan. When livenessFlag is "True",
     * livenessEnabled and livenessFactor override the config's liveness settings.
     */
    private String livenessFlag;
    private boolean livenessEnabled;
    private int livenessFactor;
    private FingerprintConfig config;
    private String citizenNumber;
    private String citizenName;
    private String username;
    private String password;
    /**
     * Copied from the capture result intent in onActivityResult before parsing, because
     * handleError only receives the handler's message.
     */
    private String errorMessage;
    private int errorCode;
    /**
     * Parsed capture output; null until a capture succeeds. finishWithResult reads it to build the
     * PNG list, so even error results after a capture can carry PNGs.
     */
    private Fingerprints fingerprints;
    /**
     * Set or cleared only by tokenCallback; sendRequest reads its access token when Bearer auth is
     * requested.
     */
    private TokenResponse token;
    private Call tokenCall;
    /**
     * True only while a verification is waiting for the token. startScan resets it to false, so a
     * token that arrives during scanning is only stored and does not trigger sendVerification or
     * errors.
     */
    private boolean awaitingToken;
    private TextView loaderText;
    private ProgressBar loader;

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posts jsonString as UTF-8 JSON to url asynchronously and returns the Call. The callback runs
     * on an OkHttp worker thread. With useBasicAuth the header is built from
     * token.getAccessToken(), so token must already be set by then.
     */
    private Call sendRequest(boolean useBasicAuth, String url, String jsonString, Callback callback) {
        Logger.log(url);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonString);
        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        if (useBasicAuth) {
            requestBuilder.addHeader("Authorization", "Bearer " + token.getAccessToken());
        }
        Request request = (requestBuilder).build();
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Copies each print's WSQ base64 image, position code and, when present, NFIQ score into a Wsq
     * list, then finishes with SUCCESS_WSQ_EXPORT. startScan packs WSQ only for EXPORT_WSQ and
     * NADRA modes.
     */
    private void handleWsqFingerprints(Fingerprints fingerprints) {
        List<Wsq> wsqList = new ArrayList<>();
        for (Fingerprint fingerprint : fingerprints.getFingerprints()) {
            Wsq wsq = new Wsq();
            wsq.setBinaryBase64ObjectWSQ(fingerprint.getFingerImpressionImage().getBinaryBase64ObjectWSQ());
            wsq.setFingerPositionCode(fingerprint.getFingerPositionCode());
            if (fingerprint.getNfiq() != null) {
                wsq.setNfiq(fingerprint.getNfiq());
            }
            wsqList.add(wsq);
        }

        FingerprintResponse fingerprintResponse = new FingerprintResponse(
                FingerprintResponse.Response.SUCCESS_WSQ_EXPORT, wsqList);
        finishWithResult(fingerprintResponse);
    }

    /**
     * Decodes the SDK's JSON export bytes with the platform default charset into Fingerprints,
     * then dispatches on the config mode. ENROLL, IDENTIFY and NADRA post to a server, while
     * EXPORT_WSQ and EXPORT_PNG finish at once. Any other mode falls through to the verification
     * branch.
     */
    private void handleFingerprintData(byte[] result) {
        String fingerprintDataString = new String(result);

        Gson gson = new Gson();
        // Kept in the field rather than a local because sendVerification and finishWithResult read
        // it later, possibly from a callback thread.
        fingerprints = gson.fromJson(fingerprintDataString, new TypeToken<Fingerprints>() {
        }.getType());

        if (config.getMode() == FingerprintConfig.Mode.ENROLL) {
            sendEnrollment(fingerprints);
        } else if (config.getMode() == FingerprintConfig.Mode.IDENTIFY) {
            sendIdentification(fingerprints);
        } else if (config.getMode() == FingerprintConfig.Mode.EXPORT_WSQ) {
            handleWsqFingerprints(fingerprints);
        } else if (config.getMode() == FingerprintConfig.Mode.EXPORT_PNG) {
            FingerprintResponse fingerprintResponse = new FingerprintResponse(FingerprintResponse.Response.SUCCESS_PNG_EXPORT);
            finishWithResult(fingerprintResponse);
        } else if (config.getNadraConfig().isToUseBasicAuth() && (token == null || (!tokenCall.isExecuted() && !tokenCall.isCanceled()))) {
            awaitingToken = true;
            if (tokenCall != null) {
                tokenCall.cancel();
            }
            tokenCall = requestToken();
        } else {
            sendVerification();
        }
    }

    /**
     * Both checks require exactly 13 characters, and the pattern requires each to be an ASCII
     * digit. For example, "1234567890123" passes, while "12345-1234567-1" fails on length and on
     * the dashes. Null also fails.
     */
    private boolean isValidCnic(String cnic) {
        return cnic != null && cnic.length() == 13 && Pattern.compile("^\\d{13}$").matcher(cnic).matches();
    }

    /**
     * Builds {citizenName, citizenNumber, fingerprints:[{template, index}], templateType:"PNG"}
     * and posts it without auth to the enroll URL. Each template is the print's PNG base64 string,
     * and each index is its position code as a string. A JSON error finishes with
     * REQUEST_CREATION_FAILED.
     */
    private void sendEnrollment(Fingerprints fingerprints) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("citizenName", citizenName);
            jsonObject.put("citizenNumber", citizenNumber);
            JSONArray jsonArray = new JSONArray();
            for (Fingerprint fingerprint : fingerprints.getFingerprints()) {
                JSONObject fingerObj = new JSONObject();
                fingerObj.put("template", fingerprint.getFingerImpressionImage().getBinaryBase64ObjectPNG());
                fingerObj.put("index", String.valueOf(fingerprint.getFingerPositionCode()));
                jsonArray.put(fingerObj);
            }
            jsonObject.put("fingerprints", jsonArray);
            jsonObject.put("templateType", "PNG");
            sendRequest(false, config.getEnrollUrl(), jsonObject.toString(), enrollmentCallback);
        } catch (JSONException e) {
            reportError(FingerprintResponse.Response.REQUEST_CREATION_FAILED);
        }
    }

    /**
     * Sends every response except CANCELLATION to telemetry together with the config, so user
     * cancellations are never tracked.
     */
    private void trackResponse(FingerprintResponse.Response responseType) {
        if (responseType != FingerprintResponse.Response.CANCELLATION) {
            ScanningPayload scanningPayload = new ScanningPayload(responseType, config);
            TelemetryHelper.getInstance(this).trackScanning(scanningPayload);
        }
    }

    /**
     * Returns true for any string of length one or more, whitespace included. For example, " "
     * counts as a name.
     */
    private boolean isNonEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Same body as enrollment but without citizenName and citizenNumber, posted without auth to
     * the identify URL and answered by identificationCallback.
     */
    private void sendIdentification(Fingerprints fingerprints) {
        try {
            JSONObject jsonObject = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            for (Fingerprint fingerprint : fingerprints.getFingerprints()) {
                JSONObject fingerObj = new JSONObject();
                fingerObj.put("template", fingerprint.getFingerImpressionImage().getBinaryBase64ObjectPNG());
                fingerObj.put("index", String.valueOf(fingerprint.getFingerPositionCode()));
                jsonArray.put(fingerObj);
            }
            jsonObject.put("fingerprints", jsonArray);
            jsonObject.put("templateType", "PNG");
            sendRequest(false, config.getIdentifyUrl(), jsonObject.toString(), identificationCallback);
        } catch (JSONException e) {
            reportError(FingerprintResponse.Response.REQUEST_CREATION_FAILED);
        }
    }

    /**
     * A 2xx response with a body is parsed by Gson into NadraMiddlewareReponse and finished as
     * SUCCESS_NADRA. A missing body gives EMPTY_SERVER_RESPONSE. A non-2xx status or a network
     * failure gives NADRA_REQUEST_FAILED.
     */
    private Callback nadraCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            reportError(FingerprintResponse.Response.NADRA_REQUEST_FAILED);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Logger.log(String.valueOf(response.code()));
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    Logger.log("Successfully received NADRA response!");
                    Gson gson = new Gson();
                    NadraMiddlewareReponse nadraMiddlewareReponse = gson.fromJson(responseBody.string(), NadraMiddlewareReponse.class);
                    FingerprintResponse fingerprintResponse = new FingerprintResponse(FingerprintResponse.Response.SUCCESS_NADRA, nadraMiddlewareReponse);
                    finishWithResult(fingerprintResponse);
                } else {
                    reportError(FingerprintResponse.Response.EMPTY_SERVER_RESPONSE);
                }
            } else {
                ResponseBody errorBody = response.body();
                reportError(FingerprintResponse.Response.NADRA_REQUEST_FAILED);
            }
        }
    };

    /**
     * Any 2xx status counts as a successful enrollment; the body is not read.
     */
    private Callback enrollmentCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Logger.log("onFailure");
            reportError(FingerprintResponse.Response.ENROLLMENT_REQUEST_FAILED);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Logger.log(String.valueOf(response.code()));
            if (response.isSuccessful()) {
                FingerprintResponse fingerprintResponse = new FingerprintResponse(FingerprintResponse.Response.SUCCESS_ENROLLMENT);
                finishWithResult(fingerprintResponse);
            } else {
                reportError(FingerprintResponse.Response.ENROLLMENT_REQUEST_FAILED);
            }
        }
    };

    /**
     * A 2xx response with a body is parsed into IdentificationResponse and returned as
     * SUCCESS_IDENTIFICATION. On other statuses the error body is logged before
     * IDENTIFICATION_REQUEST_FAILED is reported.
     */
    private Callback identificationCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Logger.log("onFailure");
            reportError(FingerprintResponse.Response.IDENTIFICATION_REQUEST_FAILED);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Logger.log(String.valueOf(response.code()));
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    Logger.log("Successfully received IDENTIFICATION response!");
                    Gson gson = new Gson();
                    IdentificationResponse identificationResponse = gson.fromJson(responseBody.string(), IdentificationResponse.class);
                    FingerprintResponse fingerprintResponse = new FingerprintResponse(FingerprintResponse.Response.SUCCESS_IDENTIFICATION, identificationResponse);
                    finishWithResult(fingerprintResponse);
                } else {
                    reportError(FingerprintResponse.Response.EMPTY_SERVER_RESPONSE);
                }
            } else {
                Logger.log(response.body().string());
                reportError(FingerprintResponse.Response.IDENTIFICATION_REQUEST_FAILED);
            }
        }
    };

    /**
     * Requests an OAuth-style client_credentials token as a multipart form with the configured
     * client id and secret, posted to the configured IDS URL. The result arrives in tokenCallback.
     * The returned Call is kept in tokenCall so it can be cancelled or inspected.
     */
    private Call requestToken() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("grant_type", "client_credentials")
                .addFormDataPart("client_id", config.getNadraConfig().getClientId())
                .addFormDataPart("client_secret", config.getNadraConfig().getClientSecret())
                .build();

        Request.Builder requestBuilder = new Request.Builder().url(config.getNadraConfig().getIdsUrl()).post(requestBody);
        Call call = httpClient.newCall(requestBuilder.build());
        call.enqueue(tokenCallback);
        return call;
    }

    /**
     * Callbacks for superseded calls return early once cancelled, so they can neither overwrite
     * token nor finish the activity. Each failure clears token, but reports an error only when a
     * verification is waiting on it.
     */
    private Callback tokenCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            if (call.isCanceled()) {
                return;
            }
            // Marks the failed call cancelled, so tokenCall.isCanceled() is true when
            // handleFingerprintData checks it.
            call.cancel();
            token = null;
            if (awaitingToken) {
                reportError(FingerprintResponse.Response.TOKEN_REQUEST_FAILED);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (call.isCanceled()) {
                return;
            }
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    try {
                        Gson gson = new Gson();
                        // Gson returns null for an empty body. In that case a waiting verification
                        // fails with TOKEN_REQUEST_FAILED instead of sending a request without a
                        // token.
                        token = gson.fromJson(responseBody.string(), TokenResponse.class);
                        if (awaitingToken && token == null) {
                            reportError(FingerprintResponse.Response.TOKEN_REQUEST_FAILED);
                        } else if (awaitingToken) {
                            sendVerification();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        token = null;
                        if (awaitingToken) {
                            reportError(FingerprintResponse.Response.TOKEN_REQUEST_FAILED);
                        }
                    }
                } else {
                    token = null;
                    if (awaitingToken) {
                        reportError(FingerprintResponse.Response.TOKEN_REQUEST_FAILED);
                    }
                }
            } else {
                token = null;
                if (awaitingToken) {
                    reportError(FingerprintResponse.Response.TOKEN_REQUEST_FAILED);
                }
            }
        }
    };

    /**
     * Receives the result posted by checkLicense's background thread. A what of 1 means a license
     * was loaded and preparation continues; any other value finishes with LICENSE_FAILED.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(final Message message) {
            super.handleMessage(message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (message.what == 1) {
                        prepareScanner();
                    } else {
                        reportError(FingerprintResponse.Response.LICENSE_FAILED);
                    }
                }
            });
        }
    };

    /**
     * Clears the licensing cache so the next checkLicense fetches again. With retryCount starting
     * at 1, the first failure drops it to 0 and rechecks, and the second failure reports
     * INITIALIZATION_EXCEPTION.
     */
    private void retryLicenseCheck() {
        LicensingHelper.getInstance(this).clearCache();
        if (retryCount > 0) {
            retryCount--;
            checkLicense();
        } else {
            reportError(FingerprintResponse.Response.INITIALIZATION_EXCEPTION);
        }
    }

    /**
     * Initializes the SDK, collects the caller's inputs for the mode, creates the HTTP client and
     * storage directory, then launches the scanner. Any exception, including SDK initialization
     * failures, goes to retryLicenseCheck.
     */
    private void prepareScanner() {
        try {
            initVeridiumSdk();
            if (config.getMode() == FingerprintConfig.Mode.ENROLL) {
                citizenName = getName();
                citizenNumber = getCnic();
                // getName and getCnic have already reported the error and finished, so returning
                // here only stops the scan from starting.
                if (citizenName == null || citizenNumber == null) {
                    return;
                }
            } else if (config.getMode() == FingerprintConfig.Mode.NADRA) {
                // Username and password default to "" when absent; only the CNIC is mandatory for
                // NADRA mode.
                username = getUsername();
                password = getPassword();
                citizenNumber = getCnic();
                if (citizenNumber == null) {
                    return;
                }
            }

            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            File extDir = Environment.getExternalStorageDirectory();
            String rootPath = extDir.getAbsolutePath();
            storageDir = new File(rootPath + folderName);
            storageDir.mkdirs();

            launchScanner();
        } catch (Exception e) {
            retryLicenseCheck();
        }
    }

    /**
     * Checks camera, then autofocus, then flash; the first missing feature finishes with its own
     * error. Only if all three exist does the permission check run.
     */
    private void checkCameraFeatures() {
        PackageManager manager = getPackageManager();
        if (!manager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            reportError(FingerprintResponse.Response.NO_CAMERA);
            return;
        }
        if (!manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            reportError(FingerprintResponse.Response.NO_AUTO_FOCUS);
            return;
        }
        if (!manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            reportError(FingerprintResponse.Response.NO_FLASH_LIGHT);
            return;
        }

        checkCameraPermission();
    }

    /**
     * Configures the SDK's static ExportConfig and starts the capture activity. JSON output with
     * NFIQ scores is always requested. WSQ is packed for NADRA and EXPORT_WSQ modes, and PNG is
     * packed when the config asks for it or the mode is EXPORT_PNG.
     */
    private void startScan() {
        awaitingToken = false;

        try {
            IVeridiumSDK mVeridiumSDK = VeridiumSDK.getSingleton();
            ExportConfig.setFormat(IBiometricFormats.TemplateFormat.FORMAT_JSON);
            ExportConfig.setCalculate_NFIQ(true);
            ExportConfig.setPack_wsq(config.getMode() == FingerprintConfig.Mode.NADRA || config.getMode() == FingerprintConfig.Mode.EXPORT_WSQ);
            ExportConfig.setPack_png(config.isPackPng() || config.getMode() == FingerprintConfig.Mode.EXPORT_PNG);
            ExportConfig.setPackDevOutput(false);
            ExportConfig.setPackExtraScale(false);
            ExportConfig.setPackAuditImage(false);
            ExportConfig.setPack_raw(false);
            ExportConfig.setUseNistType4(false);

            // The stored license decodes to "|||"-separated fields; fields 2 to 4 hold the
            // liveness flag, whether liveness is on, and the liveness factor.
            String license = SecurePreferencesHelper.getSecureValue("third_party_license", null);
            String decodedString = new String(Base64.decode(license, Base64.DEFAULT));
            String splitter = "\\|\\|\\|";
            String[] parts = decodedString.split(splitter);
            livenessFlag = parts[2];
            livenessEnabled = Boolean.parseBoolean(parts[3]);
            livenessFactor = Integer.parseInt(parts[4]);

            // The comparison is case-sensitive, so only the exact text "True" makes the license's
            // liveness settings win over the config's.
            if (livenessFlag.equals("True")) {
                ExportConfig.setUseLiveness(livenessEnabled);
                ExportConfig.setLivenessFactor(livenessFactor);
            } else {
                ExportConfig.setUseLiveness(config.isLiveness());
                ExportConfig.setLivenessFactor(config.getLivenessFactor());
            }

            ExportConfig.configureTimeout(true, config.getTimeoutSeconds(),
                    config.getAllowedRetries(), false);
            ExportConfig.setWSQCompressRatio(ExportConfig.WSQCompressRatio.COMPRESS_5to1);
            ExportConfig.optimiseForIndexLittle(false);
            ExportConfig.optimiseForIndex(config.getFingers() == Fingers.FOUR_FINGERS_INDEX ||
                    config.getFingers() == Fingers.EIGHT_FINGERS_INDEX);
            // The capture intent is always the "4F" export; the branches below choose only which
            // fingers to capture and the request code. All of the codes are non-zero, so
            // onActivityResult passes them to the results parser.
            Intent intent = mVeridiumSDK.export("4F");
            int requestCode = -1;
            if (config.getFingers() == Fingers.INDIVIDUAL) {
                intent = mVeridiumSDK.export("4F");
                requestCode = 7;
            } else if (config.getFingers() == Fingers.SINGLE_THUMB) {
                List<ExportConfig.FingerID> fingers = new ArrayList<>();
                fingers.add(config.getHand() == Hand.RIGHT ? ExportConfig.FingerID.THUMB_RIGHT : ExportConfig.FingerID.THUMB_LEFT);
                ExportConfig.setFingersToCapture(fingers);
                requestCode = 5;
            } else if (config.getFingers() == Fingers.TWO_THUMBS) {
                ExportConfig.setFingersToCapture(ExportConfig.ExportMode.TWO_THUMB);
                requestCode = 6;
            } else if (config.getFingers() == Fingers.FOUR_FINGERS || config.getFingers() == Fingers.FOUR_FINGERS_INDEX) {
                // LEFT_ENFORCED and RIGHT_ENFORCED lock the hand. RIGHT gives right-switchable,
                // and any other hand value gives left-switchable.
                ExportConfig.setFingersToCapture(config.getHand() == Hand.LEFT_ENFORCED
                        ? ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED
                        : config.getHand() == Hand.RIGHT_ENFORCED
                        ? ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED
                        : config.getHand() == Hand.RIGHT
                        ? ExportConfig.ExportMode.FOUR_F_RIGHT_SWITCHABLE
                        : ExportConfig.ExportMode.FOUR_F_LEFT_SWITCHABLE);
                requestCode = 3;
            } else if (config.getFingers() == Fingers.EIGHT_FINGERS_INDEX || config.getFingers() == Fingers.EIGHT_FINGERS) {
                ExportConfig.setFingersToCapture(ExportConfig.ExportMode.EIGHT_F);
                requestCode = 4;
            } else if (config.getFingers() == Fingers.TEN_FINGERS) {
                ExportConfig.setFingersToCapture(ExportConfig.ExportMode.TEN_F);
                requestCode = 8;
            } else {
                // A Fingers value not listed above returns without launching a capture.
                return;
            }

            startActivityForResult(intent, requestCode);
        } catch (LicenseException | IllegalArgumentException e) {
            retryLicenseCheck();
        }
    }

    /**
     * Below Android 6.0 the camera permission is granted at install, so the license check follows
     * directly. Otherwise the system request uses code 10, which onRequestPermissionsResult
     * handles.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            checkLicense();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    10);
        }
    }

    /**
     * Posts the citizen number, caller credentials, WSQ base64 templates and the area, contact
     * number and account type from the config to the verification URL. It is reached directly from
     * handleFingerprintData, or from tokenCallback once a waited-for token has arrived.
     */
    private void sendVerification() {
        try {
            JSONObject rootObj = new JSONObject();
            rootObj.put("username", username);
            rootObj.put("password", password);
            rootObj.put("citizenNumber", citizenNumber);
            JSONArray fingerprintsArray = new JSONArray();
            for (Fingerprint fingerprint : fingerprints.getFingerprints()) {
                JSONObject fingerObj = new JSONObject();
                fingerObj.put("template", fingerprint.getFingerImpressionImage().getBinaryBase64ObjectWSQ());
                fingerObj.put("index", String.valueOf(fingerprint.getFingerPositionCode()));
                fingerprintsArray.put(fingerObj);
            }
            rootObj.put("fingerprints", fingerprintsArray);
            rootObj.put("templateType", "WSQ");
            rootObj.put("area", config.getNadraConfig().getArea());
            rootObj.put("contactNumber", config.getNadraConfig().getContactNumber());
            rootObj.put("accountType", config.getNadraConfig().getAccountType());
            sendRequest(config.getNadraConfig().isToUseBasicAuth(), config.getNadraConfig().getVerificationUrl(), rootObj.toString(), nadraCallback);
        } catch (JSONException e) {
            reportError(FingerprintResponse.Response.REQUEST_CREATION_FAILED);
        }
    }

    /**
     * Individual capture first opens the finger selection screen with request code 0, and
     * onActivityResult then calls startScan. Otherwise, for NADRA with Bearer auth, the token
     * request runs in parallel with the capture so it is often ready when the prints are.
     */
    private void launchScanner() {
        if (config.getFingers() == Fingers.INDIVIDUAL) {
            Intent intent = new Intent(FingerprintScannerActivity.this, FingerSelectionActivity.class);
            startActivityForResult(intent, 0);
        } else {
            if (config.getMode() == FingerprintConfig.Mode.NADRA && config.getNadraConfig().isToUseBasicAuth()) {
                tokenCall = requestToken();
            }
            startScan();
        }
    }

    /**
     * Fetches the license on a new thread so the UI thread is not blocked, then hands the outcome
     * to uiHandler: 1 when a license was returned, 0 when it was null.
     */
    private void checkLicense() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                License2 license = LicensingHelper.getInstance(FingerprintScannerActivity.this).getLicense();
                Message message = new Message();
                if (license == null) {
                    message.what = 0;
                } else {
                    message.what = 1;
                }
                uiHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Returns the CNIC extra when valid. Otherwise it reports INVALID_CNIC_NUMBER, which finishes
     * the activity, and returns null so the caller can stop.
     */
    public String getCnic() {
        String cnic = getIntent().getStringExtra(CNIC_FOR_FINGERPRINT);
        if (!isValidCnic(cnic)) {
            reportError(FingerprintResponse.Response.INVALID_CNIC_NUMBER);
            cnic = null;
        }
        return cnic;
    }

    /**
     * Returns the name extra when non-empty. Otherwise it reports EMPTY_NAME and returns null.
     */
    public String getName() {
        String name = getIntent().getStringExtra(NAME_FOR_FINGERPRINT);
        if (!isNonEmpty(name)) {
            reportError(FingerprintResponse.Response.EMPTY_NAME);
            name = null;
        }
        return name;
    }

    /**
     * Posts to the UI thread so it can be called from OkHttp callbacks and the license thread. The
     * response carries only the type and its message.
     */
    public void reportError(final FingerprintResponse.Response responseType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.log(responseType.getResponseMessage());
                final FingerprintResponse fingerprintResponse = new FingerprintResponse(responseType);
                finishWithResult(fingerprintResponse);
            }
        });
    }

    /**
     * Attaches a PNG list when prints exist and PNG output was requested. It tracks the result,
     * stores the response in the ResultIPC singleton and passes only the returned int key in the
     * intent extra. The response code becomes the activity result code.
     */
    public void finishWithResult(FingerprintResponse fingerprintResponse) {
        if (fingerprints != null && (config.isPackPng() || config.getMode() == FingerprintConfig.Mode.EXPORT_PNG)) {
            List<Png> pngList = new ArrayList<>();
            for (Fingerprint fingerprint : fingerprints.getFingerprints()) {
                Png png = new Png();
                png.setBinaryBase64ObjectPNG(fingerprint.getFingerImpressionImage().getBinaryBase64ObjectPNG());
                png.setFingerPositionCode(fingerprint.getFingerPositionCode());
                if (fingerprint.getNfiq() != null) {
                    png.setNfiq(fingerprint.getNfiq());
                }
                pngList.add(png);
            }
            fingerprintResponse.setPngList(pngList);
        }

        trackResponse(fingerprintResponse.getResponse());
        Intent intent = getIntent();

        ResultIPC resultIPC = ResultIPC.getInstance();
        int key = resultIPC.setFingerprintResponse(fingerprintResponse);
        intent.putExtra(FINGERPRINT_RESPONSE_CODE, key);
        setResult(fingerprintResponse.getResponse().getResponseCode(), intent);
        finish();
    }

    /**
     * A missing or empty extra becomes "", so the verification body always has a password string.
     */
    public String getPassword() {
        String password = getIntent().getStringExtra(PASSWORD);
        if (password == null || password.isEmpty()) {
            return "";
        } else {
            return password;
        }
    }

    /**
     * Registers the current device name in the SDK's custom Camera1 list. It then initializes the
     * SDK with the model factory, keyed by license field 0, and the 4F initializer, keyed by field
     * 1. The catch rethrows, so prepareScanner sees every failure and can retry.
     */
    public void initVeridiumSdk() throws Exception {

        try {

            SupportDefinition.setCustomCamera1List(new String[]{Devices.getDeviceName()});

            String license = SecurePreferencesHelper.getSecureValue("third_party_license", null);

            // The stored license is Base64 text whose fields are separated by "|||"
            String decodedString = new String(Base64.decode(license, Base64.DEFAULT));

            String splitter = "\\|\\|\\|";

            String[] parts = decodedString.split(splitter);

            String encryptionKey = parts[0];

            String fourFKey = parts[1];

            Context con = this.getApplicationContext();
            VeridiumSDK.init(con, new FaceoffModelFactory(con, encryptionKey, config), new VeridiumSDKFourFInitializer(fourFKey), new VeridiumSDKDataInitializer());

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * A missing or empty extra becomes "", matching getPassword.
     */
    public String getUsername() {
        String username = getIntent().getStringExtra(USERNAME);
        if (username == null || username.isEmpty()) {
            return "";
        } else {
            return username;
        }
    }

    /**
     * Exposes a single biometric component with id "4F", matching the export("4F") call and the
     * result key read in resultsHandler. Its intent targets FaceoffFourFBiometricsActivity and
     * passes whether to show the guidance screen.
     */
    public static class FourFConfiguration implements IConfiguration {

        private final Context context;
        private FingerprintConfig config;

        public FourFConfiguration(Context context, FingerprintConfig config) {
            this.context = context;
            this.config = config;
        }

        @Override
        public MetaBiometricComponent[] detectComponents() {
            Intent intent = new Intent().setComponent(new ComponentName(context, FaceoffFourFBiometricsActivity.class));
            intent.putExtra("showInstructionScreen", config.getCustomUI().isShowGuidanceScreen());
            MetaBiometricComponent fourFComponent = new MetaBiometricComponent("4F", intent, false, null, FourFValidator.class.getName());
            return new MetaBiometricComponent[]{fourFComponent};
        }
    }

    /**
     * Stores the application context and license key, and returns a new FaceoffSdkModel for every
     * id requested.
     */
    public static class FaceoffModelFactory implements IVeridiumSDKModelFactory {
        private Context con;
        private String key;
        private FingerprintConfig config;

        public FaceoffModelFactory(Context con, String key, FingerprintConfig config) {
            this.con = con.getApplicationContext();
            this.key = key;
            this.config = config;
        }

        @Override
        public IVeridiumSDKModel createModel(String id) {
            return new FaceoffSdkModel(this.con, this.key, config);
        }
    }

    /**
     * Gives the SDK the application context, the license key from field 0 of the stored license,
     * an in-memory key-value store factory and a FourFConfiguration built from the same config.
     */
    public static class FaceoffSdkModel implements IVeridiumSDKModel {

        private Context con;
        private String key;
        private FingerprintConfig config;

        public FaceoffSdkModel(Context con, String key, FingerprintConfig config) {
            this.con = con.getApplicationContext();
            this.key = key;
            this.config = config;
        }

        @Override
        public String getTag() {
            return "FaceoffModel";
        }

        @Override
        public Context getContext() {
            return this.con;
        }


        @Override
        public IKVStore openPersistence(String s) {
            return null;
        }

        @Override
        public IKVStore.Factory getStoreFactory() {
            return new InMemoryKVStoreFactory();
        }


        @Override
        public String getLicense() {
            return this.key;
        }


        @Override
        public IConfiguration getConfiguration() {
            return new FourFConfiguration(this.con, this.config);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the finger selection screen. The scan starts only if the user confirmed an
        // individual capture; otherwise the activity finishes as cancelled.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("IndividualCapture", false)) {
                startScan();
            } else {
                reportError(FingerprintResponse.Response.CANCELLATION);
            }
        } else {
            // The error extras are saved before parsing because handleError in resultsHandler
            // combines them with the parser's message.
            if (data != null) {
                errorMessage = data.getStringExtra("com.drateria.sdk.ERRORMSG");
                errorCode = data.getIntExtra("com.drateria.sdk.ERROR_CODE", 0);
            }

            BiometricResultsParser.parse(resultCode, data, resultsHandler);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the parsed capture outcome and maps each case to a response, forwarding successful
     * captures to handleFingerprintData.
     */
    IBiometricResultsHandler resultsHandler = new IBiometricResultsHandler() {

        @Override
        public void handleSuccess(Map<String, byte[][]> results) {
            // An empty or null result map, or one without a "4F" entry, counts as a read failure.
            if (results != null && results.containsKey("4F")) {
                // Only the "4F" entry is used, and the second of its byte arrays is taken as the
                // JSON export that handleFingerprintData decodes.
                for (Map.Entry<String, byte[][]> entry : results.entrySet()) {
                    String key = entry.getKey();
                    byte[][] data = entry.getValue();
                    if (key.equals("4F")) {
                        handleFingerprintData(data[1]);
                    }
                }
            } else {
                reportError(FingerprintResponse.Response.FINGERPRINTS_READ_FAILURE);
            }
        }

        @Override
        public void handleError(String message) {
            // The SCANNING_ERROR message is built from the parser's text together with the error
            // message and code saved in onActivityResult.
            FingerprintResponse.Response errorResponse = FingerprintResponse.Response.SCANNING_ERROR;
            errorResponse.setResponseMessageForError(message, errorMessage, errorCode);
            reportError(errorResponse);
        }

        @Override
        public void handleCancellation() {
            reportError(FingerprintResponse.Response.CANCELLATION);
        }

        @Override
        public void handleFailure() {
            reportError(FingerprintResponse.Response.SCANNING_FAILURE);
        }
    };

    /**
     * Shows a loader using the config's splash text and colours, then applies the custom UI,
     * dialog and font settings before any SDK screen opens. A missing config throws at once.
     * checkCameraFeatures starts the chain that leads to the capture.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_loader);
        loaderText = findViewById(R.id.txtLoader);
        loader = findViewById(R.id.loader);
        config = getIntent().getParcelableExtra(FACEOFF_FINGERPRINT_CONFIG);
        if (config == null) {
            throw new IllegalArgumentException("FingerprintConfig cannot be null");
        }
        loaderText.setText(config.getCustomUI().getSplashScreenMessage());
        loaderText.setTextColor(config.getCustomUI().getSplashScreenMessageColor());
        loader.getIndeterminateDrawable().setColorFilter(config.getCustomUI().getSplashScreenLoaderColor(), PorterDuff.Mode.SRC_IN);

        config.getCustomUI().apply();
        config.getCustomDialog().apply();
        config.getCustomFontFamily().apply();

        checkCameraFeatures();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // Only the first entry is checked, because only the camera permission is
                // requested; an interrupted request (no entries) counts as denied.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    reportError(FingerprintResponse.Response.CAMERA_PERMISSION_REQUIRED);
                } else {
                    checkLicense();
                }
                break;
            }
        }
    }
}
