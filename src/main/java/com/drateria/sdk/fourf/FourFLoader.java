package com.drateria.sdk.fourf;

import android.content.Context;

import com.drateria.sdk.fourf.engine.FourFNativeEngine;

/**
 * Loads the native 4F engine once per process and initialises it with the module's licence;
 * the engine's answer is kept as the licence status.
 */
public final class FourFLoader {
    private static FourFLoader sInstance;

    private final FourFIntegrationWrapper.InitResult licenseStatus;

    private FourFLoader(FourFIntegrationWrapper.InitResult licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    /**
     * synchronized so the native engine is loaded and licensed only once per process. Later calls,
     * even with another licence, change nothing.
     */
    public static synchronized void safeStaticLoading(Context context, String licence) {
        if (sInstance == null) {
            FourFNativeEngine.load(context);
            // The engine's status code is used as an index into InitResult: 0 is Success and 3 is
            // InvalidLicence.
            sInstance = new FourFLoader(FourFIntegrationWrapper.InitResult.values()[FourFNativeEngine.initLicence(licence)]);
        }
    }

    /** The loaded engine, or null before {@link #safeStaticLoading}. */
    public static FourFLoader getInstance() {
        return sInstance;
    }

    public FourFIntegrationWrapper.InitResult getFourFLicenseStatus() {
        return licenseStatus;
    }
}
