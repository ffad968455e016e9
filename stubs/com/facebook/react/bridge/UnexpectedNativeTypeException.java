// Stand-in for React Native's UnexpectedNativeTypeException: what a ReadableMap/ReadableArray getter throws when the value has another type.
package com.facebook.react.bridge;

public class UnexpectedNativeTypeException extends RuntimeException {
  public UnexpectedNativeTypeException(String message) {
    super(message);
  }
}
