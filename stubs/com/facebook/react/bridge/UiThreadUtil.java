// Stand-in for React Native's UiThreadUtil: runs work on the Android main (UI) thread.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtil {
  private UiThreadUtil() {
  }

  /** Posts the runnable to the main looper; it runs when the main thread next handles messages. */
  public static void runOnUiThread(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
