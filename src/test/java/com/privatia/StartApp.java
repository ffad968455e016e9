package com.privatia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.PendingCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): MainApplication from the manifest, then MainActivity, then each call of
 * -Dstart.calls='Module.method(json args…);…' through the React host; each screen shown is written
 * to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  /**
   * Numbers the screenshot files in the order they are written: 01, 02, and so on.
   */
  private int screens;

  @Test
  public void start() throws Exception {
    // The device has its cameras (front, flash, autofocus) and the user grants the camera.
    for (String feature : new String[] {PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FRONT,
        PackageManager.FEATURE_CAMERA_AUTOFOCUS, PackageManager.FEATURE_CAMERA_FLASH}) {
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(feature, true);
    }
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    MainActivity activity = TestApp.start();
    System.out.println("started " + activity.getApplication().getClass().getName() + ", "
        + activity.getClass().getName() + "; modules " + TestApp.react().getModuleNames());
    screenshot(activity);
    // With start.calls unset the list is empty and only the start screen is written.
    for (String expression : split(System.getProperty("start.calls", ""))) {
      PendingCall call;
      try {
        call = TestApp.call(expression);
      } catch (IllegalArgumentException | IllegalStateException e) {
        System.out.println(expression + " -> error " + e.getMessage());
        continue;
      }
      // An unsettled call is only reported; the activities it started are launched all the same.
      if (!call.isSettled()) {
        System.out.println(expression + " -> (not settled)");
      }
      launchStarted(activity);
    }
  }

  /** Launches each activity the calls started, shows it, and hands its result back. */
  private void launchStarted(Activity caller) throws IOException, InterruptedException {
    ShadowActivity shadow = shadowOf(caller);
    ShadowActivity.IntentForResult started;
    // Drains every activity started for a result, in the order they were started.
    while ((started = shadow.getNextStartedActivityForResult()) != null) {
      Intent intent = started.intent;
      System.out.println("starting activity " + intent.getComponent());
      Activity next = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
      screenshot(next);
      // First wait is start.wait seconds, 30 by default.
      runUntilFinished(next, Long.getLong("start.wait", 30));
      // Activities this one started are launched first; afterwards it gets up to 90 s more, and
      // its result is passed back only if it is finishing.
      launchStarted(next);
      runUntilFinished(next, 90);
      if (next.isFinishing()) {
        shadow.receiveResult(intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
      }
    }
  }

  /**
   * Lets a started activity's own work (server calls, timers on the main looper's clock) run until it
   * finishes, the given seconds at most; its screen is written once more after about 5 s of that clock.
   */
  private void runUntilFinished(Activity activity, long seconds) throws IOException, InterruptedException {
    // Each pass advances the looper 50 ms but sleeps only 5 ms, so pass 100 is 5 s on the looper
    // clock and about half a second of real time.
    long deadline = System.currentTimeMillis() + 1000 * seconds;
    for (int i = 1; !activity.isFinishing() && System.currentTimeMillis() < deadline; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(5);
      if (i == 100) {
        screenshot(activity);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> activityClass(Intent intent) {
    try {
      // Only explicit intents work here; a null component throws.
      return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private void screenshot(Activity activity) throws IOException {
    write(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      write(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
    }
  }

  private void write(View view, String name) throws IOException {
    // A view not yet laid out has size 0, and a 0-wide bitmap cannot be created, so the size is
    // raised to at least 1 by 1.
    int width = Math.max(view.getWidth(), 1);
    int height = Math.max(view.getHeight(), 1);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    // For example, the third file written for a dialog of MainActivity is
    // 03-MainActivity-dialog.png.
    File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen " + file.getPath());
  }

  /** Splits the calls at ';' outside strings and brackets. */
  private static List<String> split(String calls) {
    List<String> result = new ArrayList<>();
    int depth = 0;
    boolean quoted = false;
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < calls.length(); i++) {
      char c = calls.charAt(i);
      // Inside quotes a backslash and the character after it are copied together, so \" does not
      // end the string.
      if (c == '\\' && quoted && i + 1 < calls.length()) {
        current.append(c).append(calls.charAt(++i));
        continue;
      }
      if (c == '"') quoted = !quoted;
      if (!quoted && (c == '(' || c == '{' || c == '[')) depth++;
      // An unmatched closing bracket makes depth negative, and from then on ';' no longer splits.
      if (!quoted && (c == ')' || c == '}' || c == ']')) depth--;
      // 'A.b({"x":"1;2"});C.d()' splits into two calls; the ';' inside the string stays.
      if (c == ';' && !quoted && depth == 0) {
        // Blank pieces are dropped, so a trailing or doubled ';' adds no call.
        if (current.toString().trim().length() > 0) result.add(current.toString().trim());
        current.setLength(0);
      } else {
        current.append(c);
      }
    }
    if (current.toString().trim().length() > 0) result.add(current.toString().trim());
    return result;
  }
}
