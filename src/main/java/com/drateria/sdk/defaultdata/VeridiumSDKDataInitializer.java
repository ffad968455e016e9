package com.drateria.sdk.defaultdata;

import android.content.Context;

import com.drateria.sdk.IVeridiumSDKModuleInitializer;
import com.drateria.sdk.VeridiumSDKImpl;

/**
 * The module that opens the SDK's encrypted default storage ({@link DataStorage}); it needs no
 * licence.
 */
public class VeridiumSDKDataInitializer implements IVeridiumSDKModuleInitializer {

    @Override
    public String getId() {
        return "DATA";
    }

    @Override
    public void initializeModule(Context context) {
        // Passes the application context, so storage never receives an activity context.
        DataStorage.init(context.getApplicationContext());
    }

    /**
     * This module needs no licence, so the value is ignored.
     */
    @Override
    public void setLicense(String license) {
    }

    @Override
    public String getVersion() {
        // Reports the SDK's own version code rather than a separate module version.
        return VeridiumSDKImpl.getVersionCode();
    }
}
