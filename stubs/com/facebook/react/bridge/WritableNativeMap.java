// Stand-in for React Native's WritableNativeMap: the bridge's map, here backed by a LinkedHashMap (insertion order kept).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
  private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

  public WritableNativeMap() {
  }

  /** The stored values in insertion order (numbers as Double; nested maps/arrays as bridge objects). */
  Map<String, Object> entries() {
    return Collections.unmodifiableMap(values);
  }

  private Object present(String name) {
    if (!values.containsKey(name)) {
      throw new NoSuchKeyException(name);
    }
    return values.get(name);
  }

  private Number number(String name) {
    Object v = present(name);
    if (!(v instanceof Number)) {
      throw new UnexpectedNativeTypeException("Value for " + name + " is not a number: " + JsonText.of(v));
    }
    return (Number) v;
  }

  @Override
  public boolean hasKey(String name) {
    return values.containsKey(name);
  }

  @Override
  public boolean isNull(String name) {
    return present(name) == null;
  }

  @Override
  public boolean getBoolean(String name) {
    Object v = present(name);
    if (!(v instanceof Boolean)) {
      throw new UnexpectedNativeTypeException("Value for " + name + " is not a boolean: " + JsonText.of(v));
    }
    return (Boolean) v;
  }

  @Override
  public double getDouble(String name) {
    return number(name).doubleValue();
  }

  @Override
  public int getInt(String name) {
    return (int) number(name).doubleValue();
  }

  @Override
  public String getString(String name) {
    Object v = present(name);
    if (v != null && !(v instanceof String)) {
      throw new UnexpectedNativeTypeException("Value for " + name + " is not a string: " + JsonText.of(v));
    }
    return (String) v;
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> out = new HashMap<>();
    for (Map.Entry<String, Object> e : values.entrySet()) {
      out.put(e.getKey(), toPlain(e.getValue()));
    }
    return out;
  }

  /** Bridge value to plain Java: maps become HashMap, arrays ArrayList, everything else as is. */
  static Object toPlain(Object v) {
    if (v instanceof ReadableMap) {
      return ((ReadableMap) v).toHashMap();
    }
    if (v instanceof WritableNativeArray) {
      ArrayList<Object> list = new ArrayList<>();
      for (Object item : ((WritableNativeArray) v).items()) {
        list.add(toPlain(item));
      }
      return list;
    }
    return v;
  }

  @Override
  public void putNull(String key) {
    values.put(key, null);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    values.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    values.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    values.put(key, (double) value);
  }

  @Override
  public void putString(String key, String value) {
    values.put(key, value);
  }

  /**
   * Keeps the pushed map or array itself, so later edits to it show here. React Native's consumes
   * it, and reusing it there throws.
   */
  @Override
  public void putMap(String key, ReadableMap value) {
    values.put(key, value);
  }

  @Override
  public void putArray(String key, ReadableArray value) {
    values.put(key, value);
  }

  @Override
  public String toString() {
    return JsonText.of(this);
  }
}
