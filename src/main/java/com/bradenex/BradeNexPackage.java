package com.bradenex;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the device security check module (BradeNex) with React Native; it adds no view managers.
 */
public class BradeNexPackage implements ReactPackage {

  @Override
  @NonNull
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // A new module is built each time React Native asks for this context's modules.
    return Collections.<NativeModule>singletonList(new BradeNexModule(reactContext));
  }

  @Override
  @NonNull
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // No native views; the list is empty rather than null, as the NonNull contract requires.
    return Collections.emptyList();
  }
}
