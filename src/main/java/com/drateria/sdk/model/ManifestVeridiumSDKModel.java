package com.drateria.sdk.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drateria.sdk.IVeridiumSDK;
import com.drateria.sdk.model.biometrics.config.IConfiguration;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.domain.MetaBiometricComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * A model read from the app manifest: the licence is the application meta-data
 * {@code com.drateria.sdk.LICENSE}; each activity with the meta-data
 * {@code com.drateria.sdk.component.config} ("uid=…,optional=…,validator=…,dependency=…") is a
 * component.
 */
public class ManifestVeridiumSDKModel extends BaseVeridiumSDKModel {

    public ManifestVeridiumSDKModel(String tag, Context context, IKVStore.Factory storeFactory) {
        super(tag, context, storeFactory);
    }

    @Override
    public String getLicense() {
        try {
            ApplicationInfo info = getContext().getPackageManager()
                    .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            // Null when the app has no meta-data or the key is absent. A value that is not a
            // string also gives null.
            return info.metaData != null ? info.metaData.getString(IVeridiumSDK.MANIFEST_META_KEY_LICENSE) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public IConfiguration getConfiguration() {
        // The manifest is scanned each time detectComponents runs, not once at construction.
        return () -> {
            List<MetaBiometricComponent> components = new ArrayList<>();
            try {
                PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        Bundle meta = activity.metaData;
                        String config = meta != null ? meta.getString(IVeridiumSDK.MANIFEST_META_KEY_ACTIVITY_CONFIG) : null;
                        if (config != null) {
                            // This is an explicit intent naming the declaring activity, so
                            // launching it needs no intent filter.
                            Intent intent = new Intent().setComponent(new ComponentName(activity.packageName, activity.name));
                            components.add(new MetaBiometricComponent(config, intent));
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // no components
            }
            // Returns an empty array, never null, when no activity has the config or the package
            // lookup fails.
            return components.toArray(new MetaBiometricComponent[0]);
        };
    }
}
