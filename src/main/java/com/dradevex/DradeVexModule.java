package com.dradevex;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.List;

/**
 * Dynamic app icon: switches the launcher icon by enabling one of the manifest's launcher aliases
 * of MainActivity ("MainActivity" + icon name) and disabling the others.
 */
public class DradeVexModule extends ReactContextBaseJavaModule {

  public DradeVexModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @NonNull
  @Override
  public String getName() {
    return "DradeVex";
  }

  @ReactMethod
  public void changeIcon(String iconName, Promise promise) {
    ReactApplicationContext context = getReactApplicationContext();
    PackageManager packageManager = context.getPackageManager();
    // For example, icon name "Dark" targets the alias "<package>.MainActivityDark".
    String target = context.getPackageName() + ".MainActivity" + iconName;
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
    // MATCH_DISABLED_COMPONENTS is needed so that currently disabled aliases are listed and can be
    // enabled again.
    List<ResolveInfo> aliases = packageManager.queryIntentActivities(launcher, PackageManager.MATCH_DISABLED_COMPONENTS);
    boolean found = false;
    for (ResolveInfo alias : aliases) {
      found |= alias.activityInfo.name.equals(target);
    }
    // Rejects before any change, so an unknown name never leaves every alias disabled.
    if (!found) {
      promise.reject("ICON_INVALID", "No launcher icon named " + iconName);
      return;
    }
    for (ResolveInfo alias : aliases) {
      // Exactly one alias ends up enabled. DONT_KILL_APP keeps the running app alive while the
      // launcher entry changes.
      packageManager.setComponentEnabledSetting(
          new ComponentName(context.getPackageName(), alias.activityInfo.name),
          alias.activityInfo.name.equals(target)
              ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
              : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
          PackageManager.DONT_KILL_APP);
    }
    promise.resolve(iconName);
  }
}
