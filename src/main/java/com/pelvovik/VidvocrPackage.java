/*
 * Registers one native module, a VidvocrModule built on the given React context, with React
 * Native, and adds no view managers, so its startOCR method becomes callable from JavaScript.
 */
package com.pelvovik;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VidvocrPackage implements ReactPackage {

  @Override
  @NonNull
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // Each call builds a new list and a new VidvocrModule wrapping the context passed in.
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new VidvocrModule(reactContext));

    return modules;
  }

  @Override
  @NonNull
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // No native UI components are provided, so an empty immutable list is returned.
    return Collections.emptyList();
  }
}
