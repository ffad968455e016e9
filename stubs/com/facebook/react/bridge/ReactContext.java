// Stand-in for React Native's ReactContext: the Context that native modules share, holding the current activity, the activity event listeners and the JS modules (here only the device event emitter, which prints and records events).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
  private final CopyOnWriteArraySet<ActivityEventListener> activityEventListeners =
      new CopyOnWriteArraySet<>();
  private final List<EmittedEvent> emittedEvents = new ArrayList<>();
  private final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter = this::emitEvent;
  private volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity.get();
  }

  /** Host side: the activity that now hosts React (set by ReactActivity / ReactInstanceManager). */
  public void setCurrentActivity(Activity activity) {
    currentActivity = new WeakReference<>(activity);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.remove(listener);
  }

  /** Host side: hands an activity result to every registered listener, in registration order. */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  /** Host side: hands a new intent of the host activity to every registered listener. */
  public void onNewIntent(Activity activity, Intent intent) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onNewIntent(intent);
    }
  }

  /** Starts an activity for a result from the current activity; false when there is none. */
  public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      return false;
    }
    activity.startActivityForResult(intent, code, bundle);
    return true;
  }

  /** Only DeviceEventManagerModule.RCTDeviceEventEmitter exists in this host. */
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      return jsInterface.cast(deviceEventEmitter);
    }
    // React Native returns a proxy for any JavaScriptModule instead of throwing.
    throw new IllegalArgumentException("No JS module " + jsInterface.getName() + " in this host");
  }

  /** Host side: the events emitted through this context so far, oldest first (a copy). */
  public List<EmittedEvent> getEmittedEvents() {
    synchronized (emittedEvents) {
      return new ArrayList<>(emittedEvents);
    }
  }

  /**
   * Records and prints the event; nothing reaches JS, unlike React Native's emitter.
   */
  private void emitEvent(String eventName, Object data) {
    EmittedEvent event = new EmittedEvent(eventName, data);
    synchronized (emittedEvents) {
      emittedEvents.add(event);
    }
    System.out.println(event);
  }
}
