// Stand-in for React Native's ReactActivityDelegate: does the React work of a ReactActivity. On create it has the host's ReactInstanceManager build the React context with the activity as current one, and hands it the root component's name and launch options (its initial props).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  /** Initial props of the root component; read once, when the activity is created. */
  protected Bundle getLaunchOptions() {
    return null;
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  /** The application's host, or null when the application is not a ReactApplication. */
  protected ReactNativeHost getReactNativeHost() {
    Application application = activity.getApplication();
    // React Native casts here and throws ClassCastException instead of giving null.
    return application instanceof ReactApplication
        ? ((ReactApplication) application).getReactNativeHost()
        : null;
  }

  public ReactInstanceManager getReactInstanceManager() {
    ReactNativeHost host = getReactNativeHost();
    return host == null ? null : host.getReactInstanceManager();
  }

  protected void onCreate(Bundle savedInstanceState) {
    ReactInstanceManager manager = getReactInstanceManager();
    if (manager != null) {
      manager.createReactContext(activity);
      manager.startReactApplication(mainComponentName, getLaunchOptions());
    }
    // The root view: JS would render into it; this host runs no JS, so it stays empty.
    activity.setContentView(new FrameLayout(activity));
  }

  protected void onResume() {
    // Only the current activity is set; React Native's onHostResume also notifies lifecycle
    // listeners.
    ReactContext context = currentContext();
    if (context != null) {
      context.setCurrentActivity(activity);
    }
  }

  protected void onDestroy() {
    ReactInstanceManager manager = getReactInstanceManager();
    if (manager != null) {
      manager.onHostDestroy(activity);
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    ReactContext context = currentContext();
    if (context != null) {
      context.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    ReactContext context = currentContext();
    if (context != null) {
      context.onNewIntent(activity, intent);
    }
  }

  private ReactContext currentContext() {
    ReactInstanceManager manager = getReactInstanceManager();
    return manager == null ? null : manager.getCurrentReactContext();
  }
}
