/*
 * Registers VidvlivenessModule with React Native. Each createNativeModules call returns a new list
 * holding one fresh module for the given context, and no view managers are supplied.
 */
package com.garderix;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VidvlivenessPackage implements ReactPackage {

  @Override
  @NonNull
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new VidvlivenessModule(reactContext));

    return modules;
  }

  @Override
  @NonNull
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // Empty, because this package adds no native UI components.
    return Collections.emptyList();
  }

}
