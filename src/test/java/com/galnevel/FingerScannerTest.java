package com.galnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.bridge.PendingCall;
import com.facebook.react.bridge.ReadableArray;
import com.privatia.MainActivity;
import com.privatia.TestApp;
import com.zenvonix.faceoff.fingerprint.FingerprintConfig;
import com.zenvonix.faceoff.fingerprint.FingerprintResponse;
import com.zenvonix.faceoff.fingerprint.FingerprintScannerActivity;
import com.zenvonix.faceoff.fingerprint.NadraConfig;
import com.zenvonix.faceoff.fingerprint.ResultIPC;
import com.zenvonix.faceoff.standin.FaceoffServerStandIn;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** GalneVel's fingerprint scan: the licence gate from the start, then each mode's result behind it. */
@RunWith(RobolectricTestRunner.class)
public class FingerScannerTest {
  /**
   * Every optional key of scanFinger; call() sends each one as null, so the bridge sees all of
   * them unset.
   */
  private static final String[] OPTIONAL = ("accentColor appBarColor appBarTextColor cameraScreenMessageTextColor dialogBackgroundColor "
      + "dialogButtonBackgroundColor dialogButtonTextColor dialogImageBackgroundColor dialogImageForegroundColor dialogMessageColor "
      + "dialogTitleColor errorDialogTitle guidanceScreenAppBarTitle guidanceScreenBackgroundColor guidanceScreenButtonColor "
      + "guidanceScreenButtonText guidanceScreenButtonTextColor guidanceScreenInstructionTextColor hand iconsColor "
      + "livenessFailDialogButtonText livenessFailDialogMessage livenessFailDialogTitle scannerImagesColor scannerOverlayColor "
      + "scannerOverlayTextColor splashScreenLoaderColor splashScreenMessage successDialogButtonText successDialogMessage "
      + "successDialogTitle switchHandDialogButtonText switchHandDialogMessage switchHandDialogTitle themeColor "
      + "timeoutDialogButtonText timeoutDialogMessage timeoutDialogTitle").split(" ");
  private FaceoffServerStandIn server;

  @Before
  public void device() throws IOException {
    // The scanner activity runs on a device that reports a camera with autofocus and flash.
    for (String feature : new String[] {PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_AUTOFOCUS, PackageManager.FEATURE_CAMERA_FLASH}) {
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(feature, true);
    }
    server = new FaceoffServerStandIn();
  }

  @After
  public void stop() {
    server.close();
  }

  private static String call(String mode) {
    // Builds a GalneVel.scanFinger call for the mode with four fingers and liveness, and no config
    // or URLs; ENROLL and NADRA are refused for that reason.
    StringBuilder b = new StringBuilder("GalneVel.scanFinger({\"mode\":\"" + mode + "\",\"fingers\":\"FOUR_FINGERS\",\"liveness\":true,"
        + "\"packPng\":false,\"showGuidanceScreen\":false,\"isGuidanceButtonFullWidth\":false,\"useBlob\":false");
    for (String key : OPTIONAL) b.append(",\"").append(key).append("\":null");
    return b.append("})").toString();
  }

  /**
   * Pumps the main looper until the activity finishes, giving up silently after 10 s so the
   * asserts that follow report the outcome.
   */
  private static void settle(Activity activity) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(10);
    }
  }

  /**
   * The response travels by key through ResultIPC, not inside the intent; the key is -1 when the
   * extra is missing.
   */
  private static FingerprintResponse result(Activity scanner) {
    int key = shadowOf(scanner).getResultIntent().getIntExtra(FingerprintScannerActivity.FINGERPRINT_RESPONSE_CODE, -1);
    return ResultIPC.getInstance().getFingerprintResponse(key);
  }

  @Test
  public void scanFingerEndsInTheRefusedLicence() throws Exception {
    // With the camera granted, the scanner goes past the permission to its licence check, which
    // this server refuses.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    MainActivity main = TestApp.start();
    PendingCall call = TestApp.react().call(call("EXPORT_WSQ"));
    Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
    Activity scanner = Robolectric.buildActivity(FingerprintScannerActivity.class, intent).setup().get();
    settle(scanner);
    assertEquals(FingerprintResponse.Response.LICENSE_FAILED.getResponseCode(), shadowOf(scanner).getResultCode());
    shadowOf(main).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    // The rejection message is prefix, code and response name joined by colons.
    assertEquals("finger print scanning error:119:LICENSE_FAILED", ((PendingCall.Rejection) call.value()).message);
  }

  @Test
  public void aScannerClosedWithoutAResultRejects() {
    MainActivity main = TestApp.start();
    PendingCall call = TestApp.react().call(call("EXPORT_WSQ"));
    Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
    // Cancelled with no result data: the code is 0 and no response name follows.
    shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
    assertEquals("finger print scanning error:0", ((PendingCall.Rejection) call.value()).message);
  }

  @Test
  public void multiplyResolvesTheProduct() {
    TestApp.start();
    assertEquals(42.0, TestApp.call("GalneVel.multiply(6, 7)").value());
  }

  @Test
  public void modesWithoutTheirServersAreRefusedBeforeAnyScan() {
    MainActivity main = TestApp.start();
    // Both refusals come synchronously, and no scanner activity is started.
    assertEquals("NADRA configuration is required for NADRA verification", ((PendingCall.Rejection) TestApp.call(call("NADRA")).value()).message);
    assertEquals("Request URL is required for enrollment", ((PendingCall.Rejection) TestApp.call(call("ENROLL")).value()).message);
    assertNull(shadowOf(main).getNextStartedActivityForResult());
  }

  // ---- Behind the licence gate: the scanner waits at the camera permission (before its licence
  // thread starts); each test then does what prepareScanner does after a licence and hands it the
  // 4F capture's result.

  private static final String FINGERS = "{\"Fingerprints\":[{\"FingerPositionCode\":2,\"NFIQ\":1,\"FingerImpressionImage\":"
      + "{\"BinaryBase64ObjectWSQ\":\"d3NxLTI=\",\"BinaryBase64ObjectPNG\":\"cG5nLTI=\"}},{\"FingerPositionCode\":3,\"NFIQ\":2,"
      + "\"FingerImpressionImage\":{\"BinaryBase64ObjectWSQ\":\"d3NxLTM=\",\"BinaryBase64ObjectPNG\":\"cG5nLTM=\"}}],\"Status\":0}";

  /**
   * Built without the camera grant, so it waits at the permission request; httpClient is set here
   * because the licence path that sets it never runs.
   */
  private static Activity scanner(Intent intent) {
    Activity scanner = Robolectric.buildActivity(FingerprintScannerActivity.class, intent).setup().get();
    ReflectionHelpers.setField(scanner, "httpClient", new OkHttpClient());
    return scanner;
  }

  /**
   * A 13-digit CNIC and a name, in the form the scanner accepts.
   */
  private static Intent intent(FingerprintConfig config) {
    return new Intent(RuntimeEnvironment.getApplication(), FingerprintScannerActivity.class)
        .putExtra(FingerprintScannerActivity.FACEOFF_FINGERPRINT_CONFIG, config)
        .putExtra(FingerprintScannerActivity.CNIC_FOR_FINGERPRINT, "3520212345678")
        .putExtra(FingerprintScannerActivity.NAME_FOR_FINGERPRINT, "Amna Riaz");
  }

  /**
   * Calls the protected onActivityResult directly. Request code 3 carries the capture result; 0
   * with RESULT_CANCELED is a finger selection left without choosing.
   */
  private static void deliver(Activity scanner, int requestCode, int resultCode, Intent data) throws InterruptedException {
    ReflectionHelpers.callInstanceMethod(scanner, "onActivityResult", ClassParameter.from(int.class, requestCode),
        ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
    settle(scanner);
  }

  /**
   * The capture result maps 4F to two byte arrays; the scanner reads the JSON from the second, and
   * the first stays empty.
   */
  private static Intent captured(String json) {
    HashMap<String, byte[][]> results = new HashMap<>();
    results.put("4F", new byte[][] {new byte[0], json.getBytes(StandardCharsets.UTF_8)});
    return new Intent().putExtra("com.drateria.sdk.RESULTDATA", results);
  }

  @Test
  public void exportsReachThePromiseAsIndexAndTemplate() throws Exception {
    MainActivity main = TestApp.start();
    // One main activity serves both calls, and each call starts its own scanner.
    for (String mode : new String[] {"EXPORT_WSQ", "EXPORT_PNG"}) {
      PendingCall call = TestApp.react().call(call(mode));
      Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
      Activity scanner = scanner(intent);
      deliver(scanner, 3, Activity.RESULT_OK, captured(FINGERS));
      shadowOf(main).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
      // WSQ mode returns the WSQ strings of FINGERS and PNG mode the PNG ones, each under its
      // FingerPositionCode as index.
      String prefix = mode.equals("EXPORT_WSQ") ? "d3NxLT" : "cG5nLT";
      assertEquals(2, ((ReadableArray) call.value()).size());
      assertTrue(call.describe(), call.describe().contains("[{\"index\":\"2\",\"template\":\"" + prefix + "I=\"},{\"index\":\"3\",\"template\":\"" + prefix + "M=\"}]"));
    }
  }

  @Test
  public void enrolmentThenIdentificationThroughTheCallersServers() throws Exception {
    FingerprintConfig enroll = new FingerprintConfig.Builder().setMode(FingerprintConfig.Mode.ENROLL)
        .setFingers(FingerprintConfig.Fingers.FOUR_FINGERS).setEnrollUrl(server.baseUrl() + "/enroll").build();
    Activity scanner = scanner(intent(enroll));
    // Set by reflection, as the licence path would, from the validated intent extras.
    ReflectionHelpers.setField(scanner, "citizenName", ((FingerprintScannerActivity) scanner).getName());
    ReflectionHelpers.setField(scanner, "citizenNumber", ((FingerprintScannerActivity) scanner).getCnic());
    deliver(scanner, 3, Activity.RESULT_OK, captured(FINGERS));
    assertEquals(FingerprintResponse.Response.SUCCESS_ENROLLMENT, result(scanner).getResponse());

    FingerprintConfig identify = new FingerprintConfig.Builder().setMode(FingerprintConfig.Mode.IDENTIFY)
        .setFingers(FingerprintConfig.Fingers.FOUR_FINGERS).setIdentifyUrl(server.baseUrl() + "/identify").build();
    scanner = scanner(intent(identify));
    // With one finger's PNG changed, the enrolled record still identifies; with every PNG changed,
    // identification fails.
    deliver(scanner, 3, Activity.RESULT_OK, captured(FINGERS.replace("cG5nLTI=", "b3RoZXI=")));
    assertEquals(FingerprintResponse.Response.SUCCESS_IDENTIFICATION, result(scanner).getResponse());
    assertEquals("3520212345678", result(scanner).getIdentificationResponse().getCitizenNumber());
    assertEquals("Amna Riaz", result(scanner).getIdentificationResponse().getCitizenName());

    scanner = scanner(intent(identify));
    deliver(scanner, 3, Activity.RESULT_OK, captured(FINGERS.replace("cG5nLT", "b3RoZX")));
    assertEquals(FingerprintResponse.Response.IDENTIFICATION_REQUEST_FAILED, result(scanner).getResponse());
  }

  /**
   * Posts a record to the server's /enroll so verification has a citizen to check against; expects
   * 200.
   */
  private void nadraRecord(String body) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/enroll").openConnection();
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) {
      out.write(body.getBytes(StandardCharsets.UTF_8));
    }
    assertEquals(200, c.getResponseCode());
  }

  @Test
  public void nadraVerifiesTheWsqTemplatesWithItsToken() throws Exception {
    // The record holds only finger 2's WSQ template, which the scan's finger 2 matches.
    nadraRecord("{\"citizenName\":\"Amna Riaz\",\"citizenNumber\":\"3520212345678\",\"fingerprints\":[{\"template\":\"d3NxLTI=\",\"index\":\"2\"}]}");
    NadraConfig nadra = new NadraConfig("bank-app", "s3cret", "current", "Lahore", "03001234567",
        server.baseUrl() + "/token", server.baseUrl() + "/verify");
    FingerprintConfig config = new FingerprintConfig.Builder().setMode(FingerprintConfig.Mode.NADRA)
        .setFingers(FingerprintConfig.Fingers.FOUR_FINGERS).setNadraConfig(nadra).build();
    Activity scanner = scanner(intent(config));
    ReflectionHelpers.setField(scanner, "citizenNumber", ((FingerprintScannerActivity) scanner).getCnic());
    // Starts the token request by reflection, as happens with FOUR_FINGERS before the scan ends,
    // and waits up to 10 s for the token.
    ReflectionHelpers.setField(scanner, "tokenCall", ReflectionHelpers.callInstanceMethod(scanner, "requestToken"));
    for (long end = System.currentTimeMillis() + 10_000;
        ReflectionHelpers.getField(scanner, "token") == null && System.currentTimeMillis() < end; ) {
      Thread.sleep(10); // the token arrives before the scan ends, as it does while the user scans
    }
    deliver(scanner, 3, Activity.RESULT_OK, captured(FINGERS));
    assertEquals(FingerprintResponse.Response.SUCCESS_NADRA, result(scanner).getResponse());
    assertEquals("100", ReflectionHelpers.getField(result(scanner).getNadraMiddlewareReponse(), "responseCode"));
  }

  @Test
  public void nadraWithIndividualFingersAsksForItsTokenAfterTheScan() throws Exception {
    nadraRecord("{\"citizenName\":\"Amna Riaz\",\"citizenNumber\":\"3520212345678\",\"fingerprints\":[{\"template\":\"d3NxLTI=\",\"index\":\"2\"}]}");
    NadraConfig nadra = new NadraConfig("bank-app", "s3cret", "current", "Lahore", "03001234567",
        server.baseUrl() + "/token", server.baseUrl() + "/verify");
    FingerprintConfig config = new FingerprintConfig.Builder().setMode(FingerprintConfig.Mode.NADRA)
        .setFingers(FingerprintConfig.Fingers.INDIVIDUAL).setNadraConfig(nadra).build();
    Activity scanner = scanner(intent(config));
    // No token is requested beforehand: with INDIVIDUAL fingers the scanner asks for it after the
    // capture and still verifies.
    ReflectionHelpers.setField(scanner, "citizenNumber", ((FingerprintScannerActivity) scanner).getCnic());
    deliver(scanner, 3, Activity.RESULT_OK, captured(FINGERS));
    assertEquals(FingerprintResponse.Response.SUCCESS_NADRA, result(scanner).getResponse());
  }

  @Test
  public void mistakesAndEndsWithoutFingersSettleTheScan() throws Exception {
    FingerprintConfig wsq = new FingerprintConfig.Builder().setMode(FingerprintConfig.Mode.EXPORT_WSQ)
        .setFingers(FingerprintConfig.Fingers.FOUR_FINGERS).build();
    // An ENROLL's CNIC must have 13 digits, and its name must be given.
    FingerprintScannerActivity scanner = (FingerprintScannerActivity) scanner(intent(wsq).putExtra(FingerprintScannerActivity.CNIC_FOR_FINGERPRINT, "35202-1234567-8"));
    assertNull(scanner.getCnic());
    settle(scanner);
    assertEquals(FingerprintResponse.Response.INVALID_CNIC_NUMBER, result(scanner).getResponse());
    // An empty name likewise reads as null and ends with EMPTY_NAME.
    scanner = (FingerprintScannerActivity) scanner(intent(wsq).putExtra(FingerprintScannerActivity.NAME_FOR_FINGERPRINT, ""));
    assertNull(scanner.getName());
    settle(scanner);
    assertEquals(FingerprintResponse.Response.EMPTY_NAME, result(scanner).getResponse());

    // A capture result without the "4F" part, a finger selection left without choosing, and a
    // permission request that was interrupted each end the scan instead of leaving it open.
    Activity other = scanner(intent(wsq));
    // A result map without the 4F key.
    deliver(other, 3, Activity.RESULT_OK, new Intent().putExtra("com.drateria.sdk.RESULTDATA", new HashMap<String, byte[][]>()));
    assertEquals(FingerprintResponse.Response.FINGERPRINTS_READ_FAILURE, result(other).getResponse());
    other = scanner(intent(wsq));
    deliver(other, 0, Activity.RESULT_CANCELED, null);
    assertEquals(FingerprintResponse.Response.CANCELLATION, result(other).getResponse());
    other = scanner(intent(wsq));
    // An empty grantResults array is an interrupted request.
    other.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[0]);
    settle(other);
    assertEquals(FingerprintResponse.Response.CAMERA_PERMISSION_REQUIRED, result(other).getResponse());
  }
}
