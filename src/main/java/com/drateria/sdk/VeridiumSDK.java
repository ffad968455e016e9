/*
 * Holds the process-wide SDK state behind static methods: a registry of module initializers keyed
 * by id, SDK instances cached per instance uid plus one singleton, the current model factory and
 * the last license validation result. The synchronous init registers and initializes modules, then
 * validates the license of a model built by the factory and throws unless the status is accepted.
 * initAsync first migrates stored license entries, sets up the license enforcer and loads licenses
 * in the background. Its callback validates the loaded SDK license, wraps the factory so that
 * models report that license, initializes modules and notifies the caller. getSingleton and
 * getMultiton build instances through sModelFactory, so one of the init methods must have run
 * before them.
 */
package com.drateria.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.drateria.sdk.core.Callback;
import com.drateria.sdk.defaultdata.SecureKVStore;
import com.drateria.sdk.defaultdata.securepreferences.SecurePreferences;
import com.drateria.sdk.licensing.LicensingManager;
import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.licensing.model.InnerLicenseModel;
import com.drateria.sdk.licensing.model.LicenseValidationOutput;
import com.drateria.sdk.model.BaseVeridiumSDKModel;
import com.drateria.sdk.model.biometrics.config.IConfiguration;
import com.drateria.sdk.model.domain.LicenseInfo;
import com.drateria.sdk.model.domain.LicenseStatus;
import com.drateria.sdk.model.exception.SDKInitializationException;
import com.drateria.sdk.security.MasterKeys;
import com.drateria.sdk.security.SimpleAndroidKeyStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

/**
 * Base class needing to be initialized before the {@link IVeridiumSDK} instances are used.
 */
public class VeridiumSDK {

    private static final String LOG_TAG = VeridiumSDK.class.getName();
    /**
     * Keys are trimmed, non-blank instance uids; entries are created lazily by getMultiton and
     * nothing in this class removes them.
     */
    private static final Map<String, IVeridiumSDK> instancesMap = Collections.synchronizedMap(new HashMap<String, IVeridiumSDK>());
    /**
     * Filled by addModules and the synchronous init, emptied per id by removeModule; a module with
     * an id already present replaces the earlier one. initAsync initializes its modules without
     * adding them here.
     */
    private static final Map<String, IVeridiumSDKModuleInitializer> sModules = Collections.synchronizedMap(new HashMap<String, IVeridiumSDKModuleInitializer>());
    /**
     * Written only by validateLicence; null means no license has been validated yet, and every
     * reader maps null to NOT_VERIFIED.
     */
    private static volatile LicenseInfo sLicenseInfo = null;
    /**
     * Built on the first getSingleton call from a model with a null uid; it is separate from the
     * per-uid instances in instancesMap.
     */
    private static IVeridiumSDK singletonInstance = null;
    /**
     * Set by init; initAsync replaces it with a license-enforcing wrapper once the loaded SDK
     * license validates.
     */
    private static IVeridiumSDKModelFactory sModelFactory = null;
    private static LicensingManager sLicensingManager = null;
    private static boolean sSecureEnabled = true;// default secure



    /**
     * Only registers the modules and does not call initializeModule on them; a null array is
     * rejected.
     */
    public static void addModules(IVeridiumSDKModuleInitializer... modules) {
        if (modules == null) {
            throw new IllegalArgumentException("Module list cannot be null");
        }
        for (IVeridiumSDKModuleInitializer m : modules) {
            VeridiumSDK.sModules.put(m.getId(), m);
        }
    }

    /**
     * Each model from the returned factory takes the tag, context and store factory of the model
     * from the wrapped factory. Configuration is delegated to that model on every call, but
     * getLicense returns the license loaded by initAsync instead of the model's own.
     */
    private static IVeridiumSDKModelFactory createLicenseEnforcerModelFactory(
            final IVeridiumSDKModelFactory modelFactory,
            final String sdkLicense) {
        return new IVeridiumSDKModelFactory() {
            @Override
            public IVeridiumSDKModel createModel(String instanceUID) {
                final IVeridiumSDKModel original = modelFactory.createModel(instanceUID);
                return new BaseVeridiumSDKModel(original.getTag(), original.getContext(), original.getStoreFactory()) {
                    @Override
                    public IConfiguration getConfiguration() {
                        return original.getConfiguration();
                    }

                    @Override
                    public String getLicense() {
                        return sdkLicense;
                    }
                };
            }
        };

    }

    @Deprecated
    public static LicenseStatus getLicenceStatus() {
        // Gives the same status as getLicenseInfo().getLicenseStatus().
        return sLicenseInfo != null ? sLicenseInfo.getLicenseStatus() : LicenseStatus.NOT_VERIFIED;
    }

    public static LicenseInfo getLicenseInfo() {
        // Before any validation a fresh NOT_VERIFIED object is returned on each call, not a stored
        // one.
        return sLicenseInfo != null ? sLicenseInfo : new LicenseInfo(LicenseStatus.NOT_VERIFIED);
    }

    public static Map<String, IVeridiumSDKModuleInitializer> getModules() {
        // Returns a snapshot copy, so adding or removing entries in the result does not change the
        // registry.
        return new HashMap<>(sModules);
    }

    /***
     * Accessing instances of the SDK attached to an instance identifier.
     *
     * @param instanceUid Instance idedntifier {@link String}.
     * @return {@link IVeridiumSDK} instance associated with the provided identifier.
     * @throws LicenseException Exception thrown if SDK was not successfully
     *         initialized beforehand.
     */
    public static IVeridiumSDK getMultiton(String instanceUid) throws LicenseException {
        // A null, empty or blank uid falls back to the singleton; otherwise the uid is trimmed, so
        // " abc " and "abc" share one instance.
        if (instanceUid != null) {
            instanceUid = instanceUid.trim();
            if (!"".equals(instanceUid)) {
                final Map<String, IVeridiumSDK> sdkInstances = VeridiumSDK.instancesMap;
                // The unlocked check skips locking once the instance exists; the check repeated
                // under the lock stops two threads from creating two instances for the same uid.
                if (!sdkInstances.containsKey(instanceUid)) {
                    synchronized (VeridiumSDK.class) {
                        if (!sdkInstances.containsKey(instanceUid)) {
                            // The model comes from whichever factory is current at that moment,
                            // and the cached instance keeps it after sModelFactory is replaced.
                            sdkInstances.put(instanceUid, new VeridiumSDKImpl(sModelFactory.createModel(instanceUid)));
                        }
                    }
                }

                return sdkInstances.get(instanceUid);
            }

        }

        return VeridiumSDK.getSingleton();
    }

    /**
     * Singleton access to instances of the SDK.
     *
     * @return {@link IVeridiumSDK} instance.
     * @throws LicenseException Exception thrown if SDK was not successfully
     *         initialized beforehand.
     */
    public static IVeridiumSDK getSingleton() throws LicenseException {
        if (singletonInstance == null) {
            synchronized (VeridiumSDK.class) {
                if (singletonInstance == null) {
                    singletonInstance = new VeridiumSDKImpl(sModelFactory.createModel(null));
                }
            }
        }

        return singletonInstance;
    }

    /**
     * It is responsible for configuring the SDK to use the given modules.
     * This method initializes all modules and checks the license validity of the SDK.
     *
     * @param appContext Application context.
     * @param modelFactory Factory responsible to create model specific to an instance.
     * @param initializers {@link IVeridiumSDKModuleInitializer} containing resources needed by the
     *         SDK.
     * @throws SDKInitializationException When modules fail to initializeModule
     */
    public static void init(
            Context appContext,
            IVeridiumSDKModelFactory modelFactory,
            IVeridiumSDKModuleInitializer... initializers) throws SDKInitializationException {
        if (appContext == null) {
            throw new IllegalArgumentException("appContext is null");
        }

        if (modelFactory == null) {
            throw new IllegalArgumentException("model factory is null");
        }

        // Assigned before modules run and before the license check, so it stays set even if init
        // throws afterwards.
        VeridiumSDK.sModelFactory = modelFactory;
        sLicensingManager = LicensingManager.getInstance(appContext);

        final long startAll = System.nanoTime();
        if (initializers != null) {
            for (IVeridiumSDKModuleInitializer initializer : initializers) {
                try {
                    long start = System.nanoTime();
                    // A module is registered only once initializeModule returns; any Throwable is
                    // wrapped and stops the loop, while modules initialized before it stay
                    // registered.
                    initializer.initializeModule(appContext);
                    sModules.put(initializer.getId(), initializer);
                    long delta = System.nanoTime() - start;
                    // Nanoseconds are divided by 1,000,000 to give whole milliseconds, e.g.
                    // 2,500,000 ns logs as 2ms.
                    Log.d(LOG_TAG, "Initialized " + initializer.toString() + " in " + (delta / 1000000L) + "ms");
                } catch (Throwable e) {
                    throw new SDKInitializationException(e);
                }
            }
        }

        // This model is built only to read its license and is not cached in instancesMap.
        IVeridiumSDKModel model = modelFactory.createModel("license_check");
        // A null or blank license leaves sLicenseInfo unchanged; with no earlier validation the
        // status below is NOT_VERIFIED and init throws.
        validateLicence(appContext, model.getLicense());

        LicenseStatus status = sLicenseInfo != null ? sLicenseInfo.getLicenseStatus() : LicenseStatus.NOT_VERIFIED;
        // A grace-period license is accepted as well and only logged at info level.
        if (status == LicenseStatus.SUCCESS_WITH_GRACE) {
            Log.i(LOG_TAG, "VeridiumSDK Init with grace period");
        } else if (status == LicenseStatus.SUCCESS || status == LicenseStatus.ALREADY_INITIALIZED) {
            Log.d(LOG_TAG, "VeridiumSDK Successful init");
        } else {
            // Any other status ends init with an exception, although the modules above are already
            // initialized and registered.
            throw new SDKInitializationException("License is not valid status" + status.name() + "[" + status.getCode() + "]");
        }
        Log.d(LOG_TAG, "Total SDK initializeModule time: " + ((System.nanoTime() - startAll) / 1000000L) + "ms");
    }

    /**
     * It is responsible for configuring the SDK to use the given modules.
     * The licenses are loaded asynchronously; the SDK license is validated and the modules
     * are initialized with their licenses when available.
     *
     * @param appContext Application context.
     * @param modelFactory Factory responsible to create model specific to an instance.
     * @param callback Callback to be executed when SDK is initialized or when failed to initialize.
     * @param modules Modules that are needed to be initialized before usage.
     */
    public static void initAsync(
            Context appContext,
            IVeridiumSDKModelFactory modelFactory,
            final IVeridiumSDKInitializerCallback callback,
            IVeridiumSDKModuleInitializer... modules) {
        if (appContext == null) {
            throw new IllegalArgumentException("appContext must not be null");
        }

        if (modelFactory == null) {
            throw new IllegalArgumentException("modelFactory must not be null!");
        }

        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }

        // Runs before SecureKVStore opens the new store, so entries moved from the old store are
        // already present; migration failures are ignored.
        migrateOnlineLicenses(appContext);

        final Context finalAppContext = appContext;
        sLicensingManager = LicensingManager.getInstance(appContext);

        IVeridiumSDKModel model = modelFactory.createModel("com.drateria.sdk.online-license");
        final SecureKVStore keyValueStore;
        try {
            // Only an IllegalStateException is turned into a callback failure here; other
            // exceptions propagate to the caller.
            keyValueStore = new SecureKVStore(appContext, "com.drateria.sdk.online-license");
        } catch (IllegalStateException e) {
            callback.onInitFailed(new SDKInitializationException("Licensing storage failed", e));
            return;
        }

        // This license sets up the enforcer; the license loaded below is the one that gets
        // validated and attached to later models.
        String sdkLicense = model.getLicense();

        try {
            sLicensingManager.initializeLicenseEnforcer(keyValueStore, sdkLicense);
        } catch (SDKInitializationException e) {
            callback.onInitFailed(e);
            return;
        }

        final IVeridiumSDKModuleInitializer[] finalModules = modules;
        final IVeridiumSDKModelFactory finalModelFactory = modelFactory;
        sLicensingManager.loadLicenses().enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onFailure(Throwable t) {
                // Failures that are already SDKInitializationException are passed on unchanged;
                // any other Throwable is wrapped.
                if (t instanceof SDKInitializationException) {
                    callback.onInitFailed((SDKInitializationException) t);
                } else {
                    callback.onInitFailed(new SDKInitializationException(t));
                }
            }

            @Override
            public void onSuccess(Map<String, String> success) {
                // The loaded map holds the SDK license under "SDK" and module licenses under
                // module ids; without the SDK entry nothing is initialized.
                if (!success.containsKey(("SDK"))) {
                    callback.onInitFailed(new SDKInitializationException("SDK license not found!"));
                    return;
                }

                try {
                    String sdkLicense = success.get("SDK");
                    // Validate the SDK license.
                    validateLicence(finalAppContext, sdkLicense);
                    // Accepts the same statuses as the synchronous init, but reports a rejected
                    // status through the callback instead of throwing.
                    LicenseStatus status = sLicenseInfo != null ? sLicenseInfo.getLicenseStatus() : LicenseStatus.NOT_VERIFIED;
                    if (status == LicenseStatus.SUCCESS_WITH_GRACE) {
                        Log.i(LOG_TAG, "VeridiumSDK Init with grace period");
                    } else if (status == LicenseStatus.SUCCESS || status == LicenseStatus.ALREADY_INITIALIZED) {
                        Log.d(LOG_TAG, "VeridiumSDK Successful init");
                    } else {
                        callback.onInitFailed(
                                new SDKInitializationException("VeridiumSDK failed to init. Code:" + status.getCode()));
                        return;
                    }
                    // Replaced only after the license is accepted, so instances already cached by
                    // getSingleton or getMultiton keep models from the earlier factory.
                    sModelFactory = createLicenseEnforcerModelFactory(finalModelFactory, sdkLicense);


                    final IVeridiumSDKModuleInitializer[] modules = finalModules;
                    // With no modules passed, a validated license is enough to report success.
                    if (modules == null) {
                        callback.onInitSuccessful();
                        return;
                    }

                    // Modules run in the order given; one with a loaded license gets it through
                    // setLicense before initializeModule. A failing module stops the loop and
                    // fails the callback, leaving earlier modules initialized.
                    for (IVeridiumSDKModuleInitializer module : modules) {
                        String moduleId = module.getId();
                        if (moduleId != null && success.containsKey(moduleId)) {
                            // Initialize module with the license loaded for it.
                            module.setLicense(success.get(moduleId));
                            module.initializeModule(finalAppContext);
                        } else {
                            // No license loaded for this module.
                            module.initializeModule(finalAppContext);
                        }
                    }
                    // In end, when all are initialized, notify callback that init was done.
                    callback.onInitSuccessful();

                } catch (Exception e) {
                    if (e instanceof SDKInitializationException) {
                        callback.onInitFailed((SDKInitializationException) e);
                    } else {
                        callback.onInitFailed(new SDKInitializationException(e));
                    }
                }
            }
        });

    }

    public static boolean isSecureEnabled() {
        return sSecureEnabled;
    }

    /**
     * Copies four known license entries from the old "license-enforcer" preferences, read with the
     * keystore key "crypto_key_license-enforcer", into the "com.drateria.sdk.online-license"
     * store, then clears the old preferences.
     */
    private static void migrateOnlineLicenses(Context context) {

        try {
            SimpleAndroidKeyStore keyStore;
            // On API 23 and later the keystore is opened without a context; older versions need
            // the context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                keyStore = SimpleAndroidKeyStore.Impl.newInstance();
            } else {
                keyStore = SimpleAndroidKeyStore.Impl.newInstance(context);
            }

            final String[] keys = new String[]{
                    "key_version",
                    "key_device_certificate",
                    "key_sdk_license",
                    "key_biometric_licenses"};

            // Without this key no old store can be read, so nothing is migrated.
            SecretKey key = (SecretKey) keyStore.getKey("crypto_key_license-enforcer");

            if (key != null) {
                SharedPreferences preferences = new SecurePreferences(
                        context.getSharedPreferences("license-enforcer", Context.MODE_PRIVATE),
                        key
                );

                Map<String, ?> contents = preferences.getAll();

                // An empty old store means there is nothing left to move, e.g. after an earlier
                // run cleared it at the end of this method.
                if (contents.isEmpty()) {
                    return;
                }

                // The master key under this alias must exist before SecurePreferences.create opens
                // the new store with it; an AES-GCM spec is used on API 23 and later, an RSA spec
                // before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String prefsFileEncryptAlias = "com.drateria.sdk.online-license__prefs_master_key__";
                    MasterKeys.getOrCreate(MasterKeys.createAESGCMSpec(prefsFileEncryptAlias));
                } else {
                    String prefsFileEncryptAlias = "com.drateria.sdk.online-license__prefs_master_key__";
                    MasterKeys.getOrCreate(MasterKeys.createRSAMasterKeySpec(context, prefsFileEncryptAlias));
                }

                SharedPreferences prefs = SecurePreferences.create(context.getSharedPreferences("com.drateria.sdk.online-license", Context.MODE_PRIVATE),
                        "com.drateria.sdk.online-license__prefs_master_key__");

                SharedPreferences.Editor createdPrefsEditor = prefs.edit();

                // Only these four keys are copied, and keys without a value in the old store are
                // skipped rather than written as null.
                for (String aKey : keys) {
                    String existingVal = preferences.getString(aKey, null);
                    if (existingVal != null) {
                        createdPrefsEditor.putString(aKey, existingVal);
                    }
                }
                // The new entries are committed before the old store is cleared, so the values are
                // in the new store when the old one is emptied.
                createdPrefsEditor.apply();

                preferences.edit().clear().apply();
            }
        } catch (Exception e) {
            // noop
        }
    }

    public static void removeModule(IVeridiumSDKModuleInitializer module) {
        // Removes whatever entry has this module's id, even if another module object registered
        // it; the module itself is not torn down.
        VeridiumSDK.sModules.remove(module.getId());
    }

    public static void setSecureEnabled(boolean b) {
        sSecureEnabled = b;
    }

    /**
     * Turns a license string into the LicenseInfo stored in sLicenseInfo; a null or blank license
     * returns early and keeps the previous result.
     */
    private static void validateLicence(Context appContext, String licence) {
        if (licence == null || "".equals(licence.trim())) {
            return;
        }

        // Gets the manager from the context on each call instead of using the sLicensingManager
        // field.
        LicensingManager lm = LicensingManager.getInstance(appContext);

        LicenseValidationOutput output = lm
                .validateLicence(licence);
        LicenseStatus status = output.getLicenseStatus();
        InnerLicenseModel innerLicense = output.getInnerLicense();
        // Without an inner license model only the status is kept; otherwise type, name, dates and
        // status are copied into the LicenseInfo.
        if (innerLicense == null) {
            sLicenseInfo = new LicenseInfo(status);
        } else {
            sLicenseInfo = new LicenseInfo(innerLicense.type,
                    innerLicense.name,
                    innerLicense.startDate,
                    innerLicense.expirationDate,
                    innerLicense.graceEndDate,
                    status);
        }
    }

}
