// Stand-in for React Native's Promise: the JS promise a @ReactMethod settles once, by resolving or rejecting it.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, Throwable throwable);

  void reject(String code, String message, Throwable throwable);

  void reject(Throwable throwable);

  /** Rejects with a message and no code. */
  void reject(String message);
}
