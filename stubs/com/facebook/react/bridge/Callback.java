// Stand-in for React Native's Callback: a JS function handed to a @ReactMethod, which may invoke it once.
package com.facebook.react.bridge;

public interface Callback {
  void invoke(Object... args);
}
