/*
 * Registers one native module, a DradeVexModule built on the given React context, with React
 * Native, and adds no view managers, so the bridge gets its modules from createNativeModules.
 */
package com.dradevex;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DradeVexPackage implements ReactPackage {

  @Override
  @NonNull
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // Each call builds a new list and a new module instance wrapping the context passed in.
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new DradeVexModule(reactContext));

    return modules;
  }

  @Override
  @NonNull
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // There are no native UI components, so an empty immutable list is returned.
    return Collections.emptyList();
  }
}
