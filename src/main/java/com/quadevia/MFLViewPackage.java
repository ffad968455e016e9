package com.quadevia;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers MFLViewManager, the view that MFLBridge.setView hands to the SDK; MFLPackage leaves it out.
 */
public class MFLViewPackage implements ReactPackage {

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // Empty: this package contributes only the view manager.
    return Collections.emptyList();
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // The list holds one new MFLViewManager per call.
    return Collections.<ViewManager>singletonList(new MFLViewManager());
  }
}
