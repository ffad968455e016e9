package com.privatia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.PendingCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
  private int screens;

  @Test
  public void start() throws Exception {
    MainActivity activity = TestApp.start();
    // The user allows the camera when an SDK asks for it.
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    System.out.println("started " + activity.getApplication().getClass().getName() + ", "
        + activity.getClass().getName() + "; modules " + TestApp.react().getModuleNames());
    screenshot(activity);
    for (String expression : split(System.getProperty("start.calls", ""))) {
      PendingCall call;
      try {
        call = TestApp.call(expression);
      } catch (IllegalArgumentException | IllegalStateException e) {
        System.out.println(expression + " -> error " + e.getMessage());
        continue;
      }
      if (!call.isSettled()) {
        System.out.println(expression + " -> (not settled)");
      }
      launchStarted(activity);
    }
  }

  /** Launches each activity the calls started, shows it, and hands its result back. */
  private void launchStarted(Activity caller) throws IOException {
    ShadowActivity shadow = shadowOf(caller);
    ShadowActivity.IntentForResult started;
    while ((started = shadow.getNextStartedActivityForResult()) != null) {
      Intent intent = started.intent;
      System.out.println("starting activity " + intent.getComponent());
      Activity next = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
      screenshot(next);
      runWhileWorking(next);
      launchStarted(next);
      if (next.isFinishing()) {
        shadow.receiveResult(intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
      }
    }
  }

  /**
   * Runs the main looper while the activity works on its own (network answers, camera frames),
   * until it finishes or start.wait seconds (default 30) pass; shows its screen after one second.
   */
  private void runWhileWorking(Activity activity) throws IOException {
    long start = System.currentTimeMillis();
    long deadline = start + 1000L * Long.getLong("start.wait", 30);
    boolean shown = false;
    while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      if (!shown && System.currentTimeMillis() - start > 1000 && !activity.isFinishing()) {
        shown = true;
        screenshot(activity);
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> activityClass(Intent intent) {
    try {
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
    int width = Math.max(view.getWidth(), 1);
    int height = Math.max(view.getHeight(), 1);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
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
      if (c == '\\' && quoted && i + 1 < calls.length()) {
        current.append(c).append(calls.charAt(++i));
        continue;
      }
      if (c == '"') quoted = !quoted;
      if (!quoted && (c == '(' || c == '{' || c == '[')) depth++;
      if (!quoted && (c == ')' || c == '}' || c == ']')) depth--;
      if (c == ';' && !quoted && depth == 0) {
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
