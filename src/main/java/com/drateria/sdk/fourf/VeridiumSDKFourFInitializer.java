/*
 * Registers the 4F module with the SDK: it stores a licence string, loads the native library with
 * it in initializeModule, and reports the module id and version. A non-empty licence must be set,
 * through the constructor or setLicense, before initializeModule is called.
 */
package com.drateria.sdk.fourf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drateria.sdk.IVeridiumSDKModuleInitializer;
import com.drateria.sdk.model.exception.SDKInitializationException;
import com.drateria.sdk.model.help.MetaBiometricsOrderHelper;

public class VeridiumSDKFourFInitializer implements IVeridiumSDKModuleInitializer {

    private static final String LOG_TAG = VeridiumSDKFourFInitializer.class.getSimpleName();
    private String licence = "";

    public VeridiumSDKFourFInitializer() {
    }

    public VeridiumSDKFourFInitializer(String license) {
        this.licence = license;
    }

    @Override
    public String getId() {
        return "4F";
    }

    @Override
    public void initializeModule(Context context) throws SDKInitializationException {
        try {
            // TextUtils.isEmpty treats null and an empty string alike, so both reach the exception
            // below.
            if (!TextUtils.isEmpty(this.licence)) {
                final long start = System.nanoTime();
                FourFLoader.safeStaticLoading(context, this.licence);
                final long end = System.nanoTime();
                // Nanoseconds become whole milliseconds by integer division, e.g. 12,700,000 ns
                // logs 12ms.
                Log.d(LOG_TAG, "Native lib load time: "+ ((end - start) / 1_000_000 ) + "ms");
                // Reached only after the native load returned without throwing.
                MetaBiometricsOrderHelper.next(getId());
            }
            else
                throw new SDKInitializationException("4F Licence is null or empty");

        } catch (Throwable e) {
            // Every failure leaves as SDKInitializationException: Errors keep only their message,
            // the module's own exception is rethrown unchanged, and other throwables become the
            // cause.
            if (e instanceof Error) {
                throw new SDKInitializationException(e.getMessage());
            }
            if (e instanceof SDKInitializationException) {
                throw e;
            } else {
                throw new SDKInitializationException(e);
            }
        }
    }

    @Override
    public String getVersion() {
        return FourFInterface.PUBLIC_VERSION;
    }

    @Override
    public void setLicense(String license) {
        this.licence = license;
    }

    public FourFIntegrationWrapper.InitResult getFourFLicenseStatus() {
        return FourFLoader.getInstance().getFourFLicenseStatus();
    }
}
