// Stand-in for React Native's WritableNativeArray: the bridge's array, here backed by an ArrayList.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WritableNativeArray implements WritableArray {
  private final ArrayList<Object> items = new ArrayList<>();

  public WritableNativeArray() {
  }

  /** The stored values (numbers as Double; nested maps/arrays as bridge objects). */
  List<Object> items() {
    return Collections.unmodifiableList(items);
  }

  @Override
  public int size() {
    return items.size();
  }

  @Override
  public int getInt(int index) {
    Object v = items.get(index);
    if (!(v instanceof Number)) {
      throw new UnexpectedNativeTypeException("Value at " + index + " is not a number: " + JsonText.of(v));
    }
    return (int) ((Number) v).doubleValue();
  }

  @Override
  public void pushNull() {
    items.add(null);
  }

  @Override
  public void pushBoolean(boolean value) {
    items.add(value);
  }

  @Override
  public void pushDouble(double value) {
    items.add(value);
  }

  @Override
  public void pushInt(int value) {
    items.add((double) value);
  }

  @Override
  public void pushString(String value) {
    items.add(value);
  }

  /**
   * Keeps the pushed array itself, so later edits to it show here. React Native's consumes it
   * instead.
   */
  @Override
  public void pushArray(ReadableArray array) {
    items.add(array);
  }

  @Override
  public void pushMap(ReadableMap map) {
    items.add(map);
  }

  @Override
  public String toString() {
    return JsonText.of(this);
  }
}
