// Stand-in for React Native's DeviceEventManagerModule: holds the RCTDeviceEventEmitter interface through which Java sends named events to JS.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {
  private DeviceEventManagerModule() {
  }

  /** Obtained from ReactContext.getJSModule; this host prints and records each emitted event. */
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
