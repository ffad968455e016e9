/*
 * Central licensing entry point, kept as one lazily created instance per process. Licence
 * validation, message decryption and feature extraction are delegated to LicensingWrapper. Once
 * initializeLicenseEnforcer has run, license loading and operation reporting go to a
 * LicensingRepository. Initialization decodes a Base64 PKCS12 keystore and takes the license id
 * from its certificate. It then builds the HTTP client and service API and reconciles the stored
 * license id and client certificate in the key-value store. The Gson instance from
 * LicensingGsonFactory is shared by the API, the storage, the repository and the licence parsing
 * callback.
 */
package com.drateria.sdk.licensing;

import android.content.Context;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateria.sdk.core.Call;
import com.drateria.sdk.internal.licensing.LicensingGsonFactory;
import com.drateria.sdk.internal.licensing.LicensingRepository;
import com.drateria.sdk.internal.licensing.domain.persistence.LicensingStorage;
import com.drateria.sdk.internal.licensing.ws.LicensingServiceApi;
import com.drateria.sdk.licensing.exception.LicenseValidationException;
import com.drateria.sdk.licensing.model.InnerLicenseModel;
import com.drateria.sdk.licensing.model.LicenseValidationOutput;
import com.drateria.sdk.licensing.model.OuterLicenseModel;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.domain.LicenseStatus;
import com.drateria.sdk.model.exception.SDKInitializationException;
import com.drateria.sdk.security.SecurityUtils;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class LicensingManager implements LicensingService {
    private static final String TAG = LicensingManager.class.getSimpleName();

    /**
     * Reads the certificate under the keystore's first alias and searches its subject DN with the
     * UID pattern, so a subject like "CN=device, UID=abc123" yields "abc123". A subject without a
     * UID entry throws IllegalStateException.
     */
    @VisibleForTesting
    static String extractLicenseId(KeyStore keyStore) throws KeyStoreException {
        String licenseId;
        String alias = keyStore.aliases().nextElement();
        X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);

        String subjectDN = certificate.getSubjectDN().getName();
        Matcher matcher = LICENSE_ID_CERTIFICATE_SUBJECT_PATTERN.matcher(subjectDN);
        if (matcher.find() && (licenseId = matcher.group(1)) != null) {
            return licenseId;
        } else {
            throw new IllegalStateException("License id not found");
        }
    }

    /**
     * Uses double-checked locking on the class. Only the Context passed on the first call is kept;
     * later arguments are ignored.
     */
    public static LicensingManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LicensingManager.class) {
                if (sInstance == null) {
                    sInstance = new LicensingManager(context, LicensingGsonFactory.getGson());
                }
            }
        }
        return sInstance;
    }

    /**
     * Captures the run of word characters after "UID=", stopping at the first comma, space or
     * other non-word character.
     */
    private static final Pattern LICENSE_ID_CERTIFICATE_SUBJECT_PATTERN = Pattern.compile("UID=(\\w+)");
    private static final String LICENSING_HOST_URL = "https://licensing.prod.example/";
    private static LicensingManager sInstance;

    private final Context mContext;
    private final Gson mGson;
    /**
     * Null until initializeLicenseEnforcer assigns it; reportOperation tests for null to skip
     * reporting.
     */
    private LicensingRepository mLicensingRepository;

    private LicensingManager(Context context, Gson gson) {
        mContext = context;
        mGson = gson;
    }

    @Override
    public String extractLicenceFeatures(String licence) {
        return LicensingWrapper.extractLicenceFeatures(licence);
    }

    /**
     * Expects unpadded Base64 text of a PKCS12 keystore. Any exception in the steps below, from
     * decoding to storage access, is rethrown wrapped in SDKInitializationException.
     */
    public void initializeLicenseEnforcer(IKVStore kvStore, String base64KeyStore) throws SDKInitializationException {
        try {
            final KeyStore ks = SecurityUtils.loadPKCS12Keystore(new Base64InputStream(
                    new ByteArrayInputStream(base64KeyStore.getBytes()),
                    Base64.NO_PADDING), "<keystore-password>".toCharArray());
            final String thisLicenseId = extractLicenseId(ks);

            // A dedicated client whose dispatcher runs calls on a cached thread pool, with
            // 30-second connect, read and write timeouts.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .dispatcher(new Dispatcher(Executors.newCachedThreadPool()))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();

            LicensingServiceApi licensingServiceApi = new LicensingServiceApi(LICENSING_HOST_URL, okHttpClient, mGson);
            LicensingStorage licensingStorage = new LicensingStorage(kvStore, mGson);

            mLicensingRepository = new LicensingRepository(mContext, mGson, thisLicenseId, licensingServiceApi, licensingStorage);

            // The stored id decides whether persisted data belongs to this keystore. If none is
            // stored, the new id is recorded. If a different id is stored, all licensing storage
            // is cleared before the new id is written. If the ids match, the data is kept.
            String storedLicenseId = licensingStorage.getLicenseId();

            if (storedLicenseId == null) {
                licensingStorage.setLicenseId(thisLicenseId);
            } else if (!thisLicenseId.equals(storedLicenseId)) {
                //check if stored license info matches, if not clear data
                Log.d(TAG, "Device is registered to a different license");
                licensingStorage.clear();
                licensingStorage.setLicenseId(thisLicenseId);
            }

            // Without a stored certificate, the keystore itself is installed as the API's client
            // certificate. Otherwise the stored certificate is set up through the repository.
            String certificate = licensingStorage.getCertificate();

            if (certificate == null) {
                licensingServiceApi.setCertificate(ks, "<keystore-password>".toCharArray());
            } else {
                mLicensingRepository.setupServiceClientCertificate(certificate);
            }

            Log.d(TAG, "Successfully initialized with parentLicenseId=" + thisLicenseId);

        } catch (Exception e) {
            throw new SDKInitializationException("Failed to initialize licensing manager", e);
        }
    }

    public Call<Map<String, String>> loadLicenses() {
        return mLicensingRepository.loadLicenses();
    }

    /**
     * Only two operation types reach the repository. "4E" is rewritten to "4F" and reported as
     * such, "4F" and "VFACE" pass through unchanged, and any other type is dropped without
     * logging.
     */
    public void reportOperation(String licenseId, String operationType) {
        if (mLicensingRepository == null) {
            Log.d(TAG, "License enforcer not configured, skipping transaction reporting");
            return;
        }

        if (operationType.equals("4E")) {
            operationType = "4F";
        }

        if (operationType.equals("4F") || operationType.equals("VFACE")) {
            mLicensingRepository.reportOperation(licenseId, operationType);
        }
    }

    @Override
    public LicenseValidationOutput validateLicence(String licence) {
        final InnerLicenseModel[] innerLicenseModel = new InnerLicenseModel[1];
        final OuterLicenseModel[] outerLicenseModel = new OuterLicenseModel[1];

        int status = LicensingWrapper.validateLicence(mContext, licence, (innerLicenseJson, outerLicenseJson) -> {
            innerLicenseModel[0] = mGson.fromJson(innerLicenseJson, new TypeToken<InnerLicenseModel>() {}.getType());
            outerLicenseModel[0] = mGson.fromJson(outerLicenseJson, new TypeToken<OuterLicenseModel>() {}.getType());
        });

        return new LicenseValidationOutput(LicenseStatus.resolve(status), outerLicenseModel[0], innerLicenseModel[0]);
    }

    @Override
    public String verifyMessage(String licence) throws LicenseValidationException {
        final String[] license = new String[1];

        int validationStatus = LicensingWrapper.decryptMessage(mContext, licence, new ILicensingListener() {
            @Override
            public void onSuccess(String decryptedLicenses, String serverCertSerial) {
                license[0] = decryptedLicenses;
            }
        });
        if (validationStatus != 0) {
            throw new LicenseValidationException("License is not valid", validationStatus);
        }
        return license[0];
    }
}
