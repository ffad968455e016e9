// Stand-in for react-native-lottie-splash-screen's SplashScreen: shows the app's launch_screen layout in a full-screen dialog over the activity until hide() is called with the animation finished. No Lottie library here: the view with the lottie id is left as the layout makes it.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.ref.WeakReference;

public final class SplashScreen {
  private static Dialog dialog;
  private static WeakReference<Activity> shownOn = new WeakReference<>(null);
  private static boolean animationFinished;
  private static boolean hideRequested;

  private SplashScreen() {
  }

  /**
   * Shows the splash on the main thread. Posted, so it may be called before the activity is
   * attached (MainActivity calls it from its constructor); it shows once the activity is set up.
   */
  public static void show(final Activity activity, final int lottieId) {
    if (activity == null) {
      return;
    }
    synchronized (SplashScreen.class) {
      hideRequested = false;
    }
    // lottieId is ignored. hide() dismisses only after setAnimationFinished(true), which nothing
    // in this stub calls.
    new Handler(Looper.getMainLooper()).post(() -> {
      if (activity.isFinishing() || activity.isDestroyed()) {
        return;
      }
      int layout = activity.getResources()
          .getIdentifier("launch_screen", "layout", activity.getPackageName());
      if (layout == 0) {
        throw new IllegalStateException("No layout launch_screen in " + activity.getPackageName());
      }
      Dialog splash = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
      splash.setContentView(layout);
      splash.setCancelable(false);
      Window window = splash.getWindow();
      if (window != null) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }
      synchronized (SplashScreen.class) {
        if (hideRequested && animationFinished) {
          return;
        }
        dialog = splash;
        shownOn = new WeakReference<>(activity);
      }
      splash.show();
    });
  }

  /** Marks the splash animation as finished; a hide() asked for earlier then takes effect. */
  public static void setAnimationFinished(boolean finished) {
    boolean dismissNow;
    synchronized (SplashScreen.class) {
      animationFinished = finished;
      dismissNow = finished && hideRequested;
    }
    if (dismissNow) {
      dismissOnMainThread();
    }
  }

  /** Hides the splash, at once if its animation has finished, otherwise when it does. */
  public static void hide(Activity activity) {
    boolean dismissNow;
    synchronized (SplashScreen.class) {
      hideRequested = true;
      dismissNow = animationFinished;
    }
    if (dismissNow) {
      dismissOnMainThread();
    }
  }

  private static void dismissOnMainThread() {
    new Handler(Looper.getMainLooper()).post(() -> {
      Dialog current;
      Activity activity;
      synchronized (SplashScreen.class) {
        current = dialog;
        activity = shownOn.get();
        dialog = null;
      }
      if (current != null && current.isShowing()
          && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
        current.dismiss();
      }
    });
  }
}
