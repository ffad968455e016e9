/*
 * Loads a native library, builds the React Native host from the autolinked packages plus the
 * unimodules adapter and MFLViewPackage, and at startup initializes SoLoader, the Adobe mobile SDK
 * with its extensions, and MoEngage, then allows right-to-left layout. The module registry
 * provider is a field initialized before the host, and getPackages wraps it in the adapter when
 * the host asks for its packages.
 */
package com.privatia;

import android.app.Application;
import android.content.Context;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Assurance;
import com.adobe.marketing.mobile.CampaignClassic;
import com.adobe.marketing.mobile.Extension;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.facebook.soloader.SoLoader;
import com.quadevia.MFLViewPackage;
import com.privatia.generated.BasePackageList;
import com.moengage.core.MoEngage;
import com.moengage.core.config.LogConfig;
import com.moengage.core.config.NotificationConfig;
import com.moengage.react.MoEInitializer;

import java.util.Arrays;
import java.util.List;

import org.unimodules.adapters.react.ModuleRegistryAdapter;
import org.unimodules.adapters.react.ReactModuleRegistryProvider;

public class MainApplication extends Application implements ReactApplication {

  static {
      // Runs once when the class loads, before onCreate; if the library cannot be found, loading
      // throws and the class cannot be initialized.
      System.loadLibrary("native-lib");
  }

  /**
   * Wraps the expo package list from BasePackageList; getPackages hands it to the React host
   * through ModuleRegistryAdapter.
   */
  private final ReactModuleRegistryProvider mModuleRegistryProvider = new ReactModuleRegistryProvider(
    (new BasePackageList()).getPackageList(),
    null
    );


  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      @SuppressWarnings("UnnecessaryLocalVariable")
      List<ReactPackage> packages = new PackageList(this).getPackages();
      // The autolinked list is extended in place, so it must be mutable; the two extra packages
      // come after every autolinked one.
      packages.addAll(
        Arrays.<ReactPackage>asList(
            new ModuleRegistryAdapter(mModuleRegistryProvider),
            new MFLViewPackage()
        )
      );
      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }

    @Override
    public boolean getUseDeveloperSupport() {
      // Developer support is always off here, not tied to the build type.
      return false;
    }

  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // SoLoader is initialized first so native code can be loaded when React Native needs it.
    SoLoader.init(this, /* native exopackage */ false);
    // INIT ADOBE SDK
    MobileCore.setApplication(this);
    MobileCore.configureWithAppID("ADOBE_APP_ID_PLACEHOLDER");


    List<Class<? extends Extension>> extensions = Arrays.asList(
        CampaignClassic.EXTENSION,
        Identity.EXTENSION,
        Assurance.EXTENSION,
        Lifecycle.EXTENSION,
        Signal.EXTENSION,
        UserProfile.EXTENSION
        );
    // Lifecycle tracking starts only in the callback, after all six extensions have been
    // registered.
    MobileCore.registerExtensions(extensions, new AdobeCallback() {
        @Override
        public void call(final Object o) {
            MobileCore.lifecycleStart(null);
        }
    });

    // INIT MOENGAGE SDK
    MoEngage.Builder moEngage = new MoEngage.Builder(this, "MOENGAGE_APP_ID_PLACEHOLDER")
      .configureLogs(new LogConfig(5, false))
      .configureNotificationMetaData(new NotificationConfig(
        R.mipmap.ic_launcher,
        R.mipmap.ic_launcher
      ));
    //INITIALISE THE SDK
    MoEInitializer.INSTANCE.initializeDefaultInstance(getApplicationContext(), moEngage);

    // Allows right-to-left layout for the whole app, so RTL locales get a mirrored UI.
    I18nUtil sharedI18nUtilInstance = I18nUtil.getInstance();
    sharedI18nUtilInstance.allowRTL(this, true);
    initializeFlipper(this);


  }

  /**
   * Hook for loading Flipper; does nothing in this build.
   *
   * @param context
   */
  private static void initializeFlipper(
      Context context) {

  }
}
