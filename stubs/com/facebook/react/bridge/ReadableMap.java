// Stand-in for React Native's ReadableMap: a JS object as seen from Java. Getters throw NoSuchKeyException for an absent key.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  boolean hasKey(String name);

  boolean isNull(String name);

  boolean getBoolean(String name);

  double getDouble(String name);

  int getInt(String name);

  /** Null when the key holds null; throws NoSuchKeyException when the key is absent. */
  String getString(String name);

  /** Nested objects become HashMaps, arrays ArrayLists, and every number a Double, as JS numbers are. */
  HashMap<String, Object> toHashMap();
}
