package com.pelvovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.bridge.PendingCall;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privatia.MainActivity;
import com.privatia.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.Consumer;

import me.galnolix.ocrserver.standin.OcrServerStandIn;
import me.galnolix.vidvocrsdk.OCRHostActivity;
import me.galnolix.vidvocrsdk.R;
import platform.camera.PictureCamera;

/** Vidvocr.startOCR from the app's start: the OCR SDK's run against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VidvocrModuleTest {
  private OcrServerStandIn server;
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    server = new OcrServerStandIn(0);
    main = TestApp.start();
    // The camera returns this picture file; theBackIconLeavesTheRunAsAnExitAtItsStep clears it,
    // and tearDown clears it again.
    System.setProperty(PictureCamera.PICTURE, "src/test/resources/vidvocr/id-card.png");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
  }

  @After
  public void tearDown() {
    server.close();
    System.clearProperty(PictureCamera.PICTURE);
  }

  private String options(String extra) {
    return "{\"base_url\":\"" + server.baseUrl() + "\",\"access_token\":\"token-1\",\"bundle_key\":\"bundle-1\"" + extra + "}";
  }

  /** Calls startOCR, opens the host activity it started and runs it until the promise settles. */
  private PendingCall run(String options, Consumer<OCRHostActivity> whileRunning) {
    PendingCall call = TestApp.react().call("Vidvocr.startOCR(" + options + ")");
    // The host activity is started without a result request, so getNextStartedActivity finds it.
    Intent intent = shadowOf(main).getNextStartedActivity();
    OCRHostActivity host = Robolectric.buildActivity(OCRHostActivity.class, intent).setup().get();
    long deadline = System.currentTimeMillis() + 60_000;
    // Each turn idles the looper 20 ms, runs the hook, then sleeps 20 ms; 60 s of wall clock at
    // most.
    while (!call.isSettled() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      whileRunning.accept(host);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    assertTrue("settled", call.isSettled());
    return call;
  }

  private static JsonObject result(PendingCall call) {
    return JsonParser.parseString((String) call.value()).getAsJsonObject();
  }

  private static void assertBothSides(JsonObject result) {
    JsonArray images = result.getAsJsonArray("capturedImages");
    // Front comes first, then back; the back image string must be longer than 1000 characters.
    assertEquals(2, images.size());
    assertEquals("front", images.get(0).getAsJsonObject().get("imageLabel").getAsString());
    assertEquals("back", images.get(1).getAsJsonObject().get("imageLabel").getAsString());
    assertTrue(images.get(1).getAsJsonObject().get("capturedImage").getAsString().length() > 1000);
  }

  @Test
  public void startOcrCapturesBothSidesAndStopsAtTheEmptiedSessionHeader() {
    JsonObject result = result(run(options(",\"enable_logging\":true"), host -> { }));
    // Session, bundle and cropper went to the server; the OCR request stops in HeaderInterceptor,
    // whose header names are emptied literals (OkHttp refuses an empty name).
    assertEquals("FAILURE", result.get("state").getAsString());
    assertEquals(2002, result.get("errorCode").getAsInt());
    assertTrue(result.get("errorMessage").getAsString(), result.get("errorMessage").getAsString().contains("name is empty"));
    assertBothSides(result);
    String events = result.getAsJsonArray("events").toString();
    assertTrue(events, events.contains("session_started") && events.contains("front_captured") && events.contains("back_captured"));
    assertTrue(result.getAsJsonArray("errors").toString().contains("name is empty"));
    String requests = server.requests.toString();
    assertTrue(requests, requests.contains("sdk-session/start/") && requests.contains("bundle/start-session/")
        && requests.contains("cropper/register/"));
    assertFalse(requests.contains("ocr/ "));
  }

  @Test
  public void captureOnlyModeSucceedsWithTheImagesAloneAndEndsTheSession() throws Exception {
    JsonObject result = result(run(options(",\"capture_only_mode\":true"), host -> { }));
    assertEquals("SUCCESS", result.get("state").getAsString());
    assertFalse(result.has("ocrResult"));
    assertFalse(result.has("events"));
    assertBothSides(result);
    // The end-session request can arrive after the promise resolves, so the test waits up to 5 s
    // for it.
    long deadline = System.currentTimeMillis() + 5_000;
    while (!server.requests.toString().contains("end-session") && System.currentTimeMillis() < deadline) Thread.sleep(20);
    assertTrue(server.requests.toString().contains("bundle/end-session/"));
  }

  @Test
  public void manualCaptureModeTakesTheFrameWhenTheButtonIsPressed() {
    JsonObject result = result(run(options(",\"manual_capture_mode\":true,\"capture_only_mode\":true"),
        host -> {
          // The capture button exists only on some screens; it is clicked on every turn while it
          // is present.
          if (host.findViewById(R.id.vidv_ocr_capture) != null) host.findViewById(R.id.vidv_ocr_capture).performClick();
        }));
    assertEquals("SUCCESS", result.get("state").getAsString());
    assertBothSides(result);
  }

  @Test
  public void theBackIconLeavesTheRunAsAnExitAtItsStep() {
    // With no picture set, the run stays on the front camera screen until the back icon is
    // pressed.
    System.clearProperty(PictureCamera.PICTURE);
    JsonObject result = result(run(options(""), host -> {
      if (host.findViewById(R.id.vidv_ocr_back_icon) != null) host.findViewById(R.id.vidv_ocr_back_icon).performClick();
    }));
    assertEquals("EXIT", result.get("state").getAsString());
    assertEquals("camera screen front side", result.get("step").getAsString());
  }

  @Test
  public void missingSettingsRejectAndAnUnreachableServerFails() {
    // A missing base_url rejects with code 6001 and a missing bundle key with a message, but an
    // empty base_url resolves with state ERROR.
    PendingCall noUrl = TestApp.call("Vidvocr.startOCR({\"access_token\":\"t\",\"bundle_key\":\"b\"})");
    assertEquals("6001", ((PendingCall.Rejection) noUrl.value()).code);
    PendingCall noKey = TestApp.call("Vidvocr.startOCR({\"base_url\":\"http://127.0.0.1:9\",\"access_token\":\"t\"})");
    assertEquals("please make sure you entered bundle key correctly", ((PendingCall.Rejection) noKey.value()).message);
    PendingCall empty = TestApp.call("Vidvocr.startOCR({\"base_url\":\"\",\"access_token\":\"t\",\"bundle_key\":\"b\"})");
    assertEquals("ERROR", result(empty).get("state").getAsString());

    // An unparsable certificate gives error 2001, the same code as an unreachable server.
    JsonObject badCertificate = result(run(options(",\"ssl_certificate\":\"not a certificate\""), host -> { }));
    assertEquals(2001, badCertificate.get("errorCode").getAsInt());

    // With the server closed the run fails with 2001 before anything is captured.
    server.close();
    JsonObject down = result(run(options(""), host -> { }));
    assertEquals("FAILURE", down.get("state").getAsString());
    assertEquals(2001, down.get("errorCode").getAsInt());
    assertEquals(0, down.getAsJsonArray("capturedImages").size());
  }

  @Test
  public void deniedCameraGoesToSettingsThenFails() {
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    // The hook answers only once: it denies the permission, then cancels the settings screen,
    // which ends in error 4001 with no server request.
    JsonObject result = result(run(options(""), new Consumer<OCRHostActivity>() {
      boolean answered;

      @Override
      public void accept(OCRHostActivity host) {
        if (answered) return;
        answered = true;
        host.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
      }
    }));
    assertEquals("FAILURE", result.get("state").getAsString());
    assertEquals(4001, result.get("errorCode").getAsInt());
    assertTrue(server.requests.isEmpty());
  }
}
