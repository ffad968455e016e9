// Stand-in for React Native's ViewManager: makes the native view that JS mounts under the name getName() returns.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** Host side: makes a view, as the host does when JS mounts one (see ReactInstanceManager.createView). */
  public T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }
}
