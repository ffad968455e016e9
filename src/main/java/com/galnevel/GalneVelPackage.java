/*
 * Registers the module with React Native: each call to createNativeModules returns a new list
 * holding one GalneVelModule bound to the given context.
 */
package com.galnevel;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Exposes GalneVelModule to React Native. The package provides no view managers.
 */
public class GalneVelPackage implements ReactPackage {

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // The shared empty list is immutable, so callers cannot add managers to it.
    return Collections.emptyList();
  }

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(
                              @NonNull ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new GalneVelModule(reactContext));

    return modules;
  }

}
