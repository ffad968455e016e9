/*
 * Registers MFLBridge with React Native: each createNativeModules call returns a list holding one
 * new bridge bound to the given context, and this package supplies no view managers.
 */
package com.quadevia;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MFLPackage implements ReactPackage {

  public MFLPackage() {

  }

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    List<NativeModule> nativeModules = new ArrayList<>();
    nativeModules.add(new MFLBridge(reactContext));
    return nativeModules;
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {

    return Collections.emptyList();
  }
}
