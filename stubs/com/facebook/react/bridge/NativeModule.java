// Stand-in for React Native's NativeModule: a Java object exposed to JS under the name getName() returns.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
