// Stand-in for react-native-keyevent's KeyEventModule: sends the host activity's hardware key events to JS as "onKeyDown", "onKeyUp" and "onKeyMultiple" device events. Before React is up (no context) it does nothing.
package com.github.kevinejohn.keyevent;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class KeyEventModule extends ReactContextBaseJavaModule {
  public static final String NAME = "KeyEventModule";

  private static KeyEventModule instance;

  private KeyEventModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /** Makes the module for a React context; getInstance() returns it from then on. */
  public static synchronized KeyEventModule initKeyEventModule(ReactApplicationContext reactContext) {
    instance = new KeyEventModule(reactContext);
    return instance;
  }

  /** The module of the current React context, or one without a context (which emits nothing). */
  public static synchronized KeyEventModule getInstance() {
    // Never null here. react-native-keyevent's getInstance returns null before initKeyEventModule.
    if (instance == null) {
      instance = new KeyEventModule(null);
    }
    return instance;
  }

  @Override
  public String getName() {
    return NAME;
  }

  public void onKeyDownEvent(int keyCode, KeyEvent keyEvent) {
    emit("onKeyDown", keyMap(keyCode, keyEvent));
  }

  public void onKeyUpEvent(int keyCode, KeyEvent keyEvent) {
    emit("onKeyUp", keyMap(keyCode, keyEvent));
  }

  public void onKeyMultipleEvent(int keyCode, int repeatCount, KeyEvent keyEvent) {
    WritableMap params = keyMap(keyCode, keyEvent);
    params.putInt("repeatcount", repeatCount);
    emit("onKeyMultiple", params);
  }

  private static WritableMap keyMap(int keyCode, KeyEvent keyEvent) {
    WritableMap params = Arguments.createMap();
    params.putInt("keyCode", keyCode);
    if (keyEvent != null) {
      params.putInt("action", keyEvent.getAction());
      int unicode = keyEvent.getUnicodeChar() & KeyCharacterMap.COMBINING_ACCENT_MASK;
      params.putString("pressedKey", unicode == 0 ? "" : new String(Character.toChars(unicode)));
    }
    return params;
  }

  private void emit(String eventName, WritableMap params) {
    ReactApplicationContext context = getReactApplicationContext();
    if (context == null) {
      return;
    }
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
  }
}
