package com.galnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.bridge.PendingCall;
import com.privatia.MainActivity;
import com.privatia.TestApp;
import com.zenvonix.faceoff.liveness.FaceoffLivenessActivity;
import com.zenvonix.faceoff.liveness.FaceoffLivenessInitializationActivity;
import com.zenvonix.faceoff.liveness.LivenessConfig;
import com.zenvonix.faceoff.liveness.LivenessResponse;
import com.zenvonix.faceoff.liveness.LivenessResponseIPC;
import com.zenvonix.faceoff.liveness.common.CameraSourcePreview;
import com.zenvonix.faceoff.liveness.g.ChallengeType;
import com.zenvonix.faceoff.liveness.licensing.LicensingHelper;
import com.zenvonix.faceoff.standin.FaceoffServerStandIn;

import java.time.Duration;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** GalneVel's selfie liveness: the licence gate from the start, then the capture behind it. */
@RunWith(RobolectricTestRunner.class)
public class LivenessTest {
  private static final int W = 640, H = 480;
  private FaceoffServerStandIn server;

  @Before
  public void device() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    ShadowCamera.addCameraInfo(0, front);
    shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
        .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    server = new FaceoffServerStandIn();
    System.setProperty("faceoff.spoofUrl", server.baseUrl() + "/spoof-reloaded");
  }

  @After
  public void stop() {
    System.clearProperty("faceoff.spoofUrl");
    server.close();
  }

  private static String call(boolean ocr) {
    return "GalneVel.startLiveness({\"setChallengeMoveYourFaceToRight\":false,\"setChallengeMoveYourFaceToLeft\":false,"
        + "\"setChallengeOpenYourMouth\":false,\"setChallengeNodYourHead\":false,\"maxNumberOfChallenges\":1,\"isOcrRequired\":" + ocr
        + ",\"isFaceComparisonRequired\":false,\"nicFrontImageInBase64\":\"\",\"nicBackImageBase64\":\"\"})";
  }

  /** Calls the module as JS does; returns the intent it started from MainActivity. */
  private static Intent startLiveness(MainActivity main, PendingCall[] call) {
    call[0] = TestApp.react().call(call(false));
    return shadowOf(main).getNextStartedActivityForResult().intent;
  }

  private static void settle(Activity activity, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!activity.isFinishing() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(10);
    }
  }

  @Test
  public void startLivenessEndsInTheRefusedLicence() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    MainActivity main = TestApp.start();
    PendingCall[] call = new PendingCall[1];
    Intent intent = startLiveness(main, call);
    assertEquals(FaceoffLivenessInitializationActivity.class.getName(), intent.getComponent().getClassName());

    Activity init = Robolectric.buildActivity(FaceoffLivenessInitializationActivity.class, intent).setup().get();
    settle(init, 10_000);
    assertTrue(init.isFinishing());
    assertEquals(LivenessResponse.Response.LICENSE_FAILED.getResponseCode(), shadowOf(init).getResultCode());
    shadowOf(main).receiveResult(intent, shadowOf(init).getResultCode(), shadowOf(init).getResultIntent());
    assertEquals(Constants.LIVENESS_SCAN_FAIL_MESSAGE, ((PendingCall.Rejection) call[0].value()).message);
  }

  @Test
  public void deviceChecksComeBeforeTheLicence() {
    MainActivity main = TestApp.start();
    // Camera permission denied.
    Intent intent = startLiveness(main, new PendingCall[1]);
    Activity init = Robolectric.buildActivity(FaceoffLivenessInitializationActivity.class, intent).setup().get();
    init.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[0]);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(LivenessResponse.Response.CAMERA_PERMISSION_REQUIRED.getResponseCode(), shadowOf(init).getResultCode());
    // No front camera.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
    Activity second = Robolectric.buildActivity(FaceoffLivenessInitializationActivity.class, new Intent(intent)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(LivenessResponse.Response.NO_CAMERA.getResponseCode(), shadowOf(second).getResultCode());
  }

  @Test
  public void optionalKeysLeftOutTakeTheirDefaults() {
    MainActivity main = TestApp.start();
    PendingCall call = TestApp.react().call("GalneVel.startLiveness({})");
    assertEquals(null, call.value());
    assertEquals(FaceoffLivenessInitializationActivity.class.getName(),
        shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
  }

  @Test
  public void theChallengesChosenReachTheLivenessConfig() {
    MainActivity main = TestApp.start();
    TestApp.react().call("GalneVel.startLiveness({\"setChallengeOpenYourMouth\":true,\"setChallengeNodYourHead\":true,\"maxNumberOfChallenges\":2})");
    LivenessConfig config = shadowOf(main).getNextStartedActivityForResult().intent
        .getParcelableExtra(FaceoffLivenessInitializationActivity.FACEOFF_LIVENESS_CONFIG);
    assertEquals(java.util.Arrays.asList(ChallengeType.MOUTH.toString(), ChallengeType.NOD.toString()), config.getChallenges());
    assertEquals(2, config.getMaxChallenges());
  }

  @Test
  public void ocrWithoutTheCardImageIsRejected() {
    MainActivity main = TestApp.start();
    PendingCall call = TestApp.call(call(true));
    assertEquals("CNIC Front Image is Required", ((PendingCall.Rejection) call.value()).message);
    assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
  }

  // ---- Behind the licence gate: the capture screen, as the initialization activity starts it after a licence.

  private static byte[] frame(int faceLeft, int faceLuma, int backgroundLuma) {
    byte[] nv21 = new byte[W * H * 3 / 2];
    java.util.Arrays.fill(nv21, 0, W * H, (byte) backgroundLuma);
    java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
    for (int y = 100; y < 380; y++) {
      for (int x = faceLeft; x < faceLeft + 220; x++) {
        double dx = (x - faceLeft - 110) / 110.0, dy = (y - 240) / 140.0;
        if (dx * dx + dy * dy <= 1) nv21[y * W + x] = (byte) faceLuma;
      }
    }
    return nv21;
  }

  /** Runs the capture screen on the frames given for each step (about 10 a second); returns its result as the IPC holds it. */
  private static LivenessResponse capture(long millis, java.util.function.IntFunction<byte[]> frames) throws Exception {
    LicensingHelper.getInstance(RuntimeEnvironment.getApplication());
    LivenessConfig config = new LivenessConfig.Builder().setNumberOfFramesToCapture(3).setInitialCountDown(1).build();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceoffLivenessActivity.class)
        .putExtra(FaceoffLivenessInitializationActivity.FACEOFF_LIVENESS_CONFIG, config);
    FaceoffLivenessActivity activity = Robolectric.buildActivity(FaceoffLivenessActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // The phone is held upright: gravity along its Y axis.
    SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {0, 9.8f, 0}).build());
    ViewGroup previewLayout = activity.findViewById(com.zenvonix.faceoff.liveness.R.id.fl_camera_preview);
    CameraSourcePreview preview = (CameraSourcePreview) previewLayout.getChildAt(previewLayout.getChildCount() - 1);
    preview.surfaceCreated(null);
    Object previewFrame = ReflectionHelpers.getField(activity, "cameraSource");
    Camera camera = ReflectionHelpers.getField(previewFrame, "camera");
    long end = System.currentTimeMillis() + millis;
    for (int i = 0; !activity.isFinishing() && System.currentTimeMillis() < end; i++) {
      shadowOf(camera).invokePreviewCallback(frames.apply(i));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(100);
    }
    if (!activity.isFinishing()) return null;
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    int token = shadowOf(activity).getResultIntent().getIntExtra("liveness_response_code", -1);
    return LivenessResponseIPC.getInstance().getLivenessResponse(token);
  }

  @Test
  public void aMovingLitFaceIsLiveAndItsImageReachesThePromise() throws Exception {
    LivenessResponse response = capture(15_000, i -> frame(150 + i, 210, 30));
    assertEquals(LivenessResponse.Response.SUCCESS, response.getResponse());
    assertEquals("3", server.spoofRequests.get(0).get("images"));
    assertEquals("default", server.spoofRequests.get(0).get("strictness"));
    Bitmap image = android.graphics.BitmapFactory.decodeByteArray(Base64.getDecoder().decode(response.getBase64EncodedFullBitmap()), 0,
        Base64.getDecoder().decode(response.getBase64EncodedFullBitmap()).length);
    assertNotNull(image);

    // The initialization activity hands it on; the module's listener resolves the promise with it.
    MainActivity main = TestApp.start();
    PendingCall[] call = new PendingCall[1];
    Intent intent = startLiveness(main, call);
    Activity init = Robolectric.buildActivity(FaceoffLivenessInitializationActivity.class, intent).create().get();
    Intent result = new Intent().putExtra("liveness_response_code", LivenessResponseIPC.getInstance().setLivenessResponse(response));
    ReflectionHelpers.callInstanceMethod(Activity.class, init, "onActivityResult",
        ReflectionHelpers.ClassParameter.from(int.class, 1), ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
        ReflectionHelpers.ClassParameter.from(Intent.class, result));
    assertEquals(101, shadowOf(init).getResultCode());
    shadowOf(main).receiveResult(intent, shadowOf(init).getResultCode(), shadowOf(init).getResultIntent());
    assertEquals(response.getBase64EncodedFullBitmap(), call[0].value());
  }

  @Test
  public void aStillPictureIsASpoofAndAFlatOneNeverPasses() throws Exception {
    assertEquals(LivenessResponse.Response.FAILED, capture(15_000, i -> frame(200, 210, 30)).getResponse());
    assertEquals(1, server.spoofRequests.size());

    // A low-contrast picture (a print held close) fails the on-device engine: nothing is posted.
    assertEquals(null, capture(4_000, i -> frame(150 + i, 120, 70)));
    assertEquals(1, server.spoofRequests.size());
  }
}
