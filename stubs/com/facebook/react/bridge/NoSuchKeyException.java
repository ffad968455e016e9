// Stand-in for React Native's NoSuchKeyException: what a ReadableMap getter throws for a key the map does not hold.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
  public NoSuchKeyException(String key) {
    super(key);
  }
}
