package me.galnolix.vidvlivenesssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.PendingCall;
import com.privatia.MainActivity;
import com.privatia.TestApp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessConstants;
import me.galnolix.vidvlivenesssdk.standin.LivenessServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import platform.camera.PictureCamera;

/** Vidvliveness.startLiveness through the React host, the liveness SDK and its server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VidvlivenessTest {
  private LivenessServerStandIn server;
  /**
   * Message of the last error dialog clicked by run. It is static because run is static, and it is
   * never reset, so read it only right after a run that clicks a button.
   */
  private static String shownDialog;

  @Before
  public void startServer() throws Exception {
    server = new LivenessServerStandIn(0);
  }

  @After
  public void stopServer() {
    server.close();
  }

  /**
   * Settings every run shares. extra is spliced in before the closing brace, so it must be empty
   * or begin with a comma. One second per action keeps timed-out actions quick.
   */
  private String config(String extra) {
    return "{\"base_url\":\"" + server.baseUrl() + "\",\"access_token\":\"token-1\",\"bundle_key\":\"bundle-1\","
        + "\"liveness_time_per_action\":\"1\"" + extra + "}";
  }

  /** Calls startLiveness, runs the SDK's screen (with {@code onScreen} once it shows) until the promise settles. */
  private static PendingCall run(String config, Consumer<IdentityCheckFragment> onScreen) throws Exception {
    // 0 matches no DialogInterface button, since those constants are negative, so no dialog is
    // clicked.
    return run(config, onScreen, 0);
  }

  /** As above, and clicks {@code button} of the SDK's error dialog once it shows (0: none). */
  private static PendingCall run(String config, Consumer<IdentityCheckFragment> onScreen, int button) throws Exception {
    MainActivity main = TestApp.start();
    PendingCall call = TestApp.react().call("Vidvliveness.startLiveness(" + config + ")");
    // Idling runs the bridge call. The call either settles the promise at once (settings refused)
    // or asks for the SDK's activity. Robolectric starts nothing itself, so the host is built from
    // that intent below.
    shadowOf(Looper.getMainLooper()).idle();
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    if (started == null) {
      return call;
    }
    HostLivenessActivity host = Robolectric.buildActivity(HostLivenessActivity.class, started.intent).setup().get();
    // A 60 s wall-clock cap. If the promise has not settled by then, the isFinishing check or
    // result() fails.
    long deadline = System.currentTimeMillis() + 60_000;
    boolean shown = false;
    while (!call.isSettled() && System.currentTimeMillis() < deadline) {
      // Each pass moves the paused main looper 20 ms on but waits only 5 ms of real time. The
      // SDK's timers therefore run ahead of the clock, while its worker threads still get time.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(5);
      Object screen = host.getSupportFragmentManager().findFragmentById(R.id.vidv_liveness_host_container);
      // onScreen runs once, and only after the fragment has its view, so it can find views and
      // drive the steps.
      if (!shown && screen instanceof IdentityCheckFragment && ((IdentityCheckFragment) screen).getView() != null) {
        shown = true;
        onScreen.accept((IdentityCheckFragment) screen);
      }
      // A clicked dialog stops showing, so each dialog is answered once. Its message is read first
      // because the click dismisses it.
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (button != 0 && dialog instanceof AlertDialog && dialog.isShowing()) {
        shownDialog = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) dialog).getButton(button).performClick();
      }
    }
    // Any run that started the SDK must end with the host activity closing.
    assertTrue(host.isFinishing());
    return call;
  }

  private static JSONObject result(PendingCall call) throws Exception {
    // call.describe() is the failure message, showing what the call held if it did not settle.
    assertTrue(call.describe(), call.isSettled());
    return new JSONObject((String) call.value());
  }

  @Test
  public void cameraFramesWithoutOneFaceVoidEachTrialUntilTheTrialsAreExceeded() throws Exception {
    // An all-black frame holds no face. The camera reads it through the system property until
    // finally clears it for the other tests.
    BufferedImage empty = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
    File picture = File.createTempFile("no-face", ".png");
    ImageIO.write(empty, "png", picture);
    System.setProperty(PictureCamera.PICTURE, picture.getPath());
    AtomicReference<IdentityCheckFragment> shown = new AtomicReference<>();
    try {
      // 30 s per action lets the detector report no face before an action times out. Each such
      // frame voids a trial until 2 are used up, leaving no captured images and the no-face
      // feedback on screen.
      JSONObject result = result(run(config(",\"liveness_time_per_action\":\"30\",\"liveness_number_of_failed_trials\":\"2\""), shown::set));
      assertEquals("FAILURE", result.getString("state"));
      assertEquals(VIDVLivenessConstants.VIDV_LIVENESS_ERROR_TRIALS_EXCEEDED, result.getInt("errorCode"));
      assertEquals(0, result.getJSONArray("capturedImages").length());
      TextView feedback = shown.get().requireView().findViewById(R.id.vidv_liveness_state);
      assertEquals(shown.get().getString(R.string.vidv_liveness_no_face), feedback.getText().toString());
    } finally {
      System.clearProperty(PictureCamera.PICTURE);
      picture.delete();
    }
  }

  @Test
  public void missingRequiredKeysRejectAndUnusableSettingsAnswerABuilderError() throws Exception {
    TestApp.start();
    String[][] cases = {
        {"{\"access_token\":\"t\",\"bundle_key\":\"b\"}", "please make sure you entered base url correctly"},
        {"{\"base_url\":\"http://127.0.0.1:1\",\"bundle_key\":\"b\"}", "please make sure you entered access token correctly"},
        {"{\"base_url\":\"http://127.0.0.1:1\",\"access_token\":\"t\"}", "please make sure you entered bundle key correctly"}};
    for (String[] c : cases) {
      // Missing keys are refused by the module itself with code 6001, without starting the SDK
      // screen.
      PendingCall call = TestApp.call("Vidvliveness.startLiveness(" + c[0] + ")");
      PendingCall.Rejection rejection = (PendingCall.Rejection) call.value();
      assertEquals("6001", rejection.code);
      assertEquals(c[1], rejection.message);
    }
    // An ftp url passes the key check, but the SDK ends with an invalid-config error.
    JSONObject notHttp = result(run("{\"base_url\":\"ftp://127.0.0.1\",\"access_token\":\"t\",\"bundle_key\":\"b\"}", s -> { }));
    assertEquals("ERROR", notHttp.getString("state"));
    assertEquals(VIDVLivenessConstants.VIDV_LIVENESS_ERROR_INVALID_CONFIG, notHttp.getInt("errorCode"));
    // Three instructions with smile and close-eyes off must end as an error, not a failure.
    JSONObject tooMany = result(run(config(",\"liveness_number_of_instructions\":\"3\",\"enable_smile\":false,\"enable_close_eyes\":false"), s -> { }));
    assertEquals("ERROR", tooMany.getString("state"));
  }

  @Test
  public void serverFailuresEndWithTheirMappedCodeAndDialogExitEndsWithTheShownError() throws Exception {
    // With an empty Bundle-Key header the server refuses, and its mapped code and message come
    // back as FAILURE.
    JSONObject refused = result(run(config(",\"headers\":{\"Bundle-Key\":\"\"}"), s -> { }));
    assertEquals("FAILURE", refused.getString("state"));
    assertEquals(VIDVLivenessConstants.VIDV_LIVENESS_ERROR_UNAUTHORIZED, refused.getInt("errorCode"));
    assertEquals("invalid access token or bundle key", refused.getString("errorMessage"));

    // Nothing listens on port 1 of the loopback host, so the request cannot connect.
    JSONObject unreachable = result(run("{\"base_url\":\"http://127.0.0.1:1\",\"access_token\":\"t\",\"bundle_key\":\"b\"}", s -> { }));
    assertEquals(VIDVLivenessConstants.VIDV_LIVENESS_ERROR_CONNECTION, unreachable.getInt("errorCode"));
  }

  @Test
  public void theUploadedFramesDecideSuccessOrFailure() throws Exception {
    // NO_WRAP keeps the base64 on one line, since a raw line break inside a JSON string literal is
    // not allowed. Open eyes and no smile give a face to match against.
    String image = android.util.Base64.encodeToString(jpeg(face(0.35f, 0.65f, true, false)), android.util.Base64.NO_WRAP);
    PendingCall live = run(config(",\"liveness_number_of_instructions\":\"2\",\"facematch_image\":\"" + image + "\""), screen -> {
      // Adds one smiling frame per action. actionIndex is then set past the last action, so
      // startNextStep uploads at once instead of waiting on the camera.
      for (int i = 0; i < screen.actions.size(); i++) {
        screen.capturedFrames.add(jpeg(face(0.35f, 0.65f, true, true)));
      }
      screen.actionIndex = screen.actions.size();
      screen.startNextStep();
    });
    JSONObject success = result(live);
    assertEquals("SUCCESS", success.getString("state"));
    JSONObject verdict = success.getJSONObject("livenessResult");
    assertTrue(verdict.getBoolean("passed"));
    assertEquals(2, verdict.getInt("actions"));
    // facematch_image was sent, so a facematch transaction id is expected.
    assertNotNull(verdict.getString("facematch_transaction_id"));

    // One frame for two actions must come back not live.
    JSONObject short1 = result(run(config(",\"liveness_number_of_instructions\":\"2\""), screen -> {
      screen.capturedFrames.add(jpeg(face(0.35f, 0.65f, true, true)));
      screen.actionIndex = screen.actions.size();
      screen.startNextStep();
    }));
    assertEquals("FAILURE", short1.getString("state"));
    assertEquals(VIDVLivenessConstants.VIDV_LIVENESS_ERROR_NOT_LIVE, short1.getInt("errorCode"));
  }

  @Test
  public void errorDialogsEndTheRunWithTheErrorTheyShow() throws Exception {
    // show_error_message makes the SDK end through a dialog. Either button ends the run with the
    // error the dialog showed.
    String dialogs = ",\"show_error_message\":true";
    JSONObject refused = result(run(config(dialogs + ",\"headers\":{\"Bundle-Key\":\"\"}"), s -> { },
        DialogInterface.BUTTON_NEGATIVE));
    assertEquals(VIDVLivenessConstants.VIDV_LIVENESS_ERROR_UNAUTHORIZED, refused.getInt("errorCode"));
    assertEquals(refused.getString("errorMessage"), shownDialog);
    // With one trial and nothing done on screen, the first timed-out action exceeds the trials.
    JSONObject exceeded = result(run(config(dialogs + ",\"liveness_number_of_failed_trials\":\"1\""), s -> { },
        DialogInterface.BUTTON_POSITIVE));
    assertEquals("FAILURE", exceeded.getString("state"));
    assertEquals(VIDVLivenessConstants.VIDV_LIVENESS_ERROR_TRIALS_EXCEEDED, exceeded.getInt("errorCode"));
    assertEquals(exceeded.getString("errorMessage"), shownDialog);
  }

  @Test
  public void closeEndsWithUserExitAndNoRetryLeftEndsAtOnce() throws Exception {
    // Closing on the first step ends with EXIT at step 1.
    JSONObject exit = result(run(config(""), screen -> screen.requireView().findViewById(R.id.vidv_liveness_close).performClick()));
    assertEquals("EXIT", exit.getString("state"));
    assertEquals(1, exit.getInt("step"));
    // No retry configured: the first timed-out action ends the run (it used to count below zero).
    JSONObject none = result(run(config(",\"liveness_number_of_failed_trials\":\"0\""), s -> { }));
    assertEquals(VIDVLivenessConstants.VIDV_LIVENESS_ERROR_TRIALS_EXCEEDED, none.getInt("errorCode"));
  }

  @Test
  public void eachActionPassesOnlyOnTheFaceThatPerformsIt() throws Exception {
    int[] actions = {VIDVLivenessConstants.INSTRUCTION_SMILE, VIDVLivenessConstants.INSTRUCTION_LOOK_LEFT,
        VIDVLivenessConstants.INSTRUCTION_LOOK_RIGHT, VIDVLivenessConstants.INSTRUCTION_CLOSE_EYES};
    Object[][] pictures = {
        {face(0.35f, 0.65f, true, false), new boolean[] {false, false, false, false}},
        {face(0.35f, 0.65f, true, true), new boolean[] {true, false, false, false}},
        {face(0.15f, 0.40f, true, false), new boolean[] {false, true, false, false}},
        {face(0.60f, 0.85f, true, false), new boolean[] {false, false, true, false}},
        {face(0.35f, 0.65f, false, false), new boolean[] {false, false, false, true}}};
    // Every drawn face must pass exactly the action it depicts, and the neutral face none.
    FaceDetectorWrapper detector = new FaceDetectorWrapper(RuntimeEnvironment.getApplication());
    for (Object[] picture : pictures) {
      List<FaceWrapper> faces = detect(detector, (Bitmap) picture[0]);
      assertEquals(1, faces.size());
      for (int i = 0; i < actions.length; i++) {
        assertEquals("action " + actions[i], ((boolean[]) picture[1])[i], IdentityCheckFragment.passes(actions[i], faces.get(0)));
      }
    }
    // A plain gray frame must give an empty list.
    Bitmap empty = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
    empty.eraseColor(Color.GRAY);
    assertEquals(0, detect(detector, empty).size());
  }

  private static List<FaceWrapper> detect(FaceDetectorWrapper detector, Bitmap frame) throws InterruptedException {
    // Detection runs off the main thread, and the loop keeps idling the main looper so a result
    // posted there is delivered. After 10 s it returns null, and the caller's size() then fails.
    AtomicReference<List<FaceWrapper>> faces = new AtomicReference<>();
    new Thread(() -> detector.detectFaces(frame, faces::set)).start();
    long deadline = System.currentTimeMillis() + 10_000;
    while (faces.get() == null && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    return faces.get();
  }

  /** A drawn face: eyes at the given fractions of its width (or closed), teeth when smiling. */
  private static Bitmap face(float leftEye, float rightEye, boolean eyesOpen, boolean smiling) {
    // The face is the ellipse centred at (120, 160) with radii 100 x 130, with gray outside it. fx
    // and fy are fractions of the box from (20, 30) to (220, 290). For example, leftEye 0.35
    // centres an eye at x = 20 + 0.35 * 200 = 90, y = 30 + 0.35 * 260 = 121, about 30 x 31 px.
    Bitmap frame = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
    for (int y = 0; y < 320; y++) {
      for (int x = 0; x < 240; x++) {
        float ox = (x - 120) / 100f, oy = (y - 160) / 130f, fx = (x - 20) / 200f, fy = (y - 30) / 260f;
        boolean eye = eyesOpen && Math.abs(fy - 0.35f) < 0.06f
            && (Math.abs(fx - leftEye) < 0.075f || Math.abs(fx - rightEye) < 0.075f);
        // Teeth fill fy 0.7 to 0.8 and fx 0.3 to 0.7, an 80 x 26 px white band.
        boolean teeth = smiling && fy > 0.7f && fy < 0.8f && Math.abs(fx - 0.5f) < 0.2f;
        int color = ox * ox + oy * oy > 1 ? Color.GRAY : eye ? Color.rgb(0x20, 0x20, 0x20)
            : teeth ? Color.WHITE : Color.rgb(0xE0, 0xA0, 0x70);
        frame.setPixel(x, y, color);
      }
    }
    return frame;
  }

  /** A camera frame as JPEG (encoded on the JVM: Robolectric's default bitmaps encode no JPEG). */
  private static byte[] jpeg(Bitmap frame) {
    // TYPE_INT_RGB drops the alpha byte of each ARGB pixel; JPEG stores no alpha.
    BufferedImage image = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < frame.getHeight(); y++) {
      for (int x = 0; x < frame.getWidth(); x++) {
        image.setRGB(x, y, frame.getPixel(x, y));
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "jpg", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }
}
