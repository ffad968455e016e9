// Stand-in for React Native's ReactNativeHost: the app's description of its React setup (packages, JS entry) and owner of its one ReactInstanceManager.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  /** The host's one instance manager, made on first use. */
  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      // React Native's builder reads getJSMainModuleName here; this stub never does.
      reactInstanceManager = new ReactInstanceManager(this);
    }
    return reactInstanceManager;
  }

  protected final Application getApplication() {
    return application;
  }

  protected abstract List<ReactPackage> getPackages();

  protected abstract String getJSMainModuleName();

  public abstract boolean getUseDeveloperSupport();
}
