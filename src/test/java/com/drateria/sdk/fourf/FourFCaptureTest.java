package com.drateria.sdk.fourf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.drateria.sdk.BehindTheGate;
import com.drateria.sdk.IVeridiumSDK;
import com.drateria.sdk.VeridiumSDKImpl;
import com.drateria.sdk.fourf.camera.FourFCamera1;
import com.drateria.sdk.fourf.camera.FourFCameraException;
import com.drateria.sdk.fourf.ui.FourFUIFragment;
import com.drateria.sdk.fourf.ui.FourFUISelector;
import com.drateria.sdk.model.data.DataHolder;
import com.drateria.sdk.model.domain.MetaBiometricComponent;
import com.drateria.sdk.model.help.Devices;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.Arrays;

/**
 * The 4F component: its licence gate, then (behind it) the engine's capture through the glue with
 * the legacy camera driver on Robolectric's camera, the capture screen and the activity's result
 * commands; the capture config JSON and the device policy.
 */
@RunWith(RobolectricTestRunner.class)
public class FourFCaptureTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private VeridiumSDKImpl sdk;

  /** The app's concrete 4F activity, as an integrator writes it. */
  public static class CaptureActivity extends FourFBiometricsActivity {
    @Override
    @SuppressWarnings("unchecked")
    protected <U extends Fragment & FourFUIInterface> U fragmentToShow() {
      return FourFUISelector.getConfiguredUI();
    }
  }

  @Before
  public void setUp() throws Exception {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    SupportDefinition.setCustomCamera1List(new String[] {Devices.getDeviceName()});
    Intent component = new Intent().setComponent(new ComponentName(app, CaptureActivity.class));
    sdk = BehindTheGate.register(BehindTheGate.model(app, "capture", new MetaBiometricComponent("4F", component, false, null, null)));
    DataHolder.getInstance().clearDataList();
  }

  private CaptureActivity start(String action) {
    Intent intent = new Intent(action).setClass(app, CaptureActivity.class)
        .putExtra(IVeridiumSDK.EXTRA_KEY_INSTANCEUID, "capture");
    return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A back-lit hand: four bright, ridged fingers over a dark background; each hand has its own finger lengths. */
  private static byte[] frame(int width, int height, int hand) {
    byte[] nv21 = new byte[width * height * 3 / 2];
    Arrays.fill(nv21, (byte) 20);
    Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
    int x0 = width / 5, w = width * 3 / 5 / 4;
    for (int f = 0; f < 4; f++) {
      for (int y = height / 5 + ((f * hand) % 4) * height / 10; y < height * 4 / 5; y++) {
        for (int x = x0 + f * w + w / 6; x < x0 + (f + 1) * w - w / 6; x++) {
          nv21[y * width + x] = (byte) ((y / 3 + x) % 2 == 0 ? 230 : 140);
        }
      }
    }
    return nv21;
  }

  /** Captures one hand with the legacy camera on Robolectric's camera and the screen of the activity. */
  private static void capture(CaptureActivity activity, String config, FourFCallbacks.Command success, int hand)
      throws FourFCameraException {
    FourFUIFragment screen = (FourFUIFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    FourFCamera1 camera = (FourFCamera1) SupportDefinition.selectCamera(activity);
    camera.setPreviewHolder(screen.getPreviewHolder());
    FourFIntegrationWrapper.registerCamera(camera);
    FourFIntegrationWrapper.registerGui(new FourFUIWrapper(screen));
    FourFIntegrationWrapper.doExport(config, new FourFCallbacks(success, activity.new FailedCommand()));
    idle();
    android.app.Dialog instructions = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    if (instructions instanceof com.drateria.sdk.fourf.ui.InstructionalDialog && instructions.isShowing()) {
      instructions.findViewById(com.drateria.sdk.fourf.R.id.button_next).performClick();
    }
    Camera device = device(camera);
    Camera.Size size = device.getParameters().getPreviewSize();
    byte[] frame = frame(size.width, size.height, hand);
    for (int i = 0; i < 3; i++) camera.onPreviewFrame(frame.clone(), device);
    shadowOf(device).invokeAutoFocusCallback(true, device);
    idle();
  }

  private static Camera device(FourFCamera1 driver) {
    try {
      java.lang.reflect.Field f = FourFCamera1.class.getDeclaredField("mCamera");
      f.setAccessible(true);
      return (Camera) f.get(driver);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static String config() {
    return "{\"fingerSelection\": " + ExportConfig.getFingersConfig() + ", \"timeoutConfig\": " + ExportConfig.getTimeoutConfig()
        + ", \"exportConfig\": " + ExportConfig.getConfig() + "}";
  }

  @Test
  public void theCaptureStopsAtTheEnginesLicence() throws Exception {
    shadowOf(app).grantPermissions("android.permission.CAMERA");
    CaptureActivity unloaded = start(IVeridiumSDK.ACTION_EXPORT);
    assertEquals(Integer.MIN_VALUE, shadowOf(unloaded).getResultCode());
    assertEquals("FourF library not initialized", shadowOf(unloaded).getResultIntent().getStringExtra(IVeridiumSDK.EXTRA_KEY_ERRORMSG));

    new VeridiumSDKFourFInitializer("4F licence").initializeModule(app);
    assertEquals(FourFIntegrationWrapper.InitResult.InvalidLicence, new VeridiumSDKFourFInitializer().getFourFLicenseStatus());
    CaptureActivity refused = start(IVeridiumSDK.ACTION_EXPORT);
    assertEquals(Integer.MIN_VALUE, shadowOf(refused).getResultCode());
    assertEquals("Invalid Licence", shadowOf(refused).getResultIntent().getStringExtra(IVeridiumSDK.EXTRA_KEY_ERRORMSG));
    try {
      new VeridiumSDKFourFInitializer("").initializeModule(app);
      fail();
    } catch (com.drateria.sdk.model.exception.SDKInitializationException e) {
      assertEquals("4F Licence is null or empty", e.getMessage());
    }
  }

  @Test
  public void exportCapturesTheHandFromThePreviewFrames() throws Exception {
    CaptureActivity activity = start(IVeridiumSDK.ACTION_EXPORT);
    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED);
    ExportConfig.setPack_png(true);
    capture(activity, config(), activity.new ExportSuccessCommand(), 1);
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    byte[][] outputs = DataHolder.getInstance().getDataList().get("4F");
    JSONArray prints = new JSONObject(new String(outputs[1], "UTF-8")).getJSONArray("Fingerprints");
    assertEquals(4, prints.length());
    assertEquals(7, prints.getJSONObject(0).getInt("FingerPositionCode"));
    assertEquals(10, prints.getJSONObject(3).getInt("FingerPositionCode"));
    JSONObject image = prints.getJSONObject(0).getJSONObject("FingerImpressionImage");
    byte[] png = android.util.Base64.decode(image.getString("BinaryBase64ObjectPNG"), 0);
    assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    assertEquals(96, image.getInt("Width"));
    assertTrue(prints.getJSONObject(0).getInt("NFIQ") <= 2);
  }

  @Test
  public void enrolmentStoresTheTemplateThatAuthenticationMatches() throws Exception {
    CaptureActivity activity = start(IVeridiumSDK.ACTION_ENROLL);
    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED);
    capture(activity, config(), activity.new EnrollmentSuccessCommand(), 1);
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

    capture(activity, config(), activity.new AuthenticationSuccessCommand(), 1);
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    capture(activity, config(), activity.new AuthenticationSuccessCommand(), 2);
    assertEquals(IVeridiumSDK.RESULT_FAILED, shadowOf(activity).getResultCode());
  }

  @Test
  public void authenticationWithNothingEnrolledIsAFailedMatch() throws Exception {
    CaptureActivity activity = start(IVeridiumSDK.ACTION_AUTHENTICATE);
    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED);
    capture(activity, config(), activity.new AuthenticationSuccessCommand(), 1);
    assertEquals(IVeridiumSDK.RESULT_FAILED, shadowOf(activity).getResultCode());
  }

  @Test
  public void failuresEndWithTheirResultCodes() throws Exception {
    CaptureActivity activity = start(IVeridiumSDK.ACTION_EXPORT);
    ExportConfig.setFingersToCapture(java.util.Collections.emptyList());
    FourFIntegrationWrapper.doExport(config(), new FourFCallbacks(activity.new ExportSuccessCommand(), activity.new FailedCommand()));
    idle();
    assertEquals(Integer.MIN_VALUE, shadowOf(activity).getResultCode());
    assertEquals("BAD_CONFIG", shadowOf(activity).getResultIntent().getStringExtra(IVeridiumSDK.EXTRA_KEY_REASON));

    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED);
    FourFIntegrationWrapper.doExport(config(), new FourFCallbacks(activity.new ExportSuccessCommand(), activity.new FailedCommand()));
    FourFUIIntegrationWrapper.requestCancel();
    idle();
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

    ExportConfig.configureTimeout(true, 5, 0, false);
    FourFIntegrationWrapper.doExport(config(), new FourFCallbacks(activity.new ExportSuccessCommand(), activity.new FailedCommand()));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    assertEquals(IVeridiumSDK.RESULT_FAILED, shadowOf(activity).getResultCode());
    assertEquals("TIMEOUT", shadowOf(activity).getResultIntent().getStringExtra(IVeridiumSDK.EXTRA_KEY_REASON));
    assertNull(shadowOf(activity).getResultIntent().getStringExtra(IVeridiumSDK.EXTRA_KEY_ERRORMSG));
    ExportConfig.configureTimeout(false, -1, 0, false);
  }

  @Test
  public void fingersConfigFollowsTheCaptureMode() throws Exception {
    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.EIGHT_F);
    JSONObject fingers = new JSONObject(ExportConfig.getFingersConfig());
    assertEquals("[2,3,4,5,7,8,9,10]", fingers.getJSONArray("fingersToCapture").toString());
    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_LEFT_SWITCHABLE);
    assertTrue(new JSONObject(ExportConfig.getFingersConfig()).getBoolean("canSwitch"));
    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED);
    assertFalse(new JSONObject(ExportConfig.getFingersConfig()).getBoolean("canSwitch"));
    ExportConfig.optimiseForIndex(false);
    ExportConfig.optimiseForIndexLittle(true);
    fingers = new JSONObject(ExportConfig.getFingersConfig());
    assertTrue(fingers.getBoolean("is4FIndexOptimised"));
    ExportConfig.optimiseForIndexLittle(false);
    ExportConfig.configureTimeout(true, 30, 2, false);
    JSONObject timeout = new JSONObject(ExportConfig.getTimeoutConfig());
    assertEquals(30, timeout.getInt("time_seconds"));
    assertEquals(2, timeout.getInt("allowed_retries"));
    ExportConfig.configureTimeout(false, -1, 0, false);
  }

  @Test
  public void devicePolicyAllowsBeforeBlockingAndPicksTheLegacyCameraForListedModels() throws Exception {
    String model = Devices.getDeviceName();
    assertTrue(SupportDefinition.queryDeviceSupported());
    SupportDefinition.setCustomBlockList(new String[] {model.substring(0, 3)});
    assertFalse(SupportDefinition.queryDeviceSupported());
    assertFalse(new FourFValidator().isAvailable());
    SupportDefinition.setCustomAllowList(new String[] {model});
    assertTrue(SupportDefinition.queryDeviceSupported());
    SupportDefinition.setCustomAllowList(new String[] {"none"});
    SupportDefinition.setCustomBlockList(new String[] {"none"});
    assertTrue(SupportDefinition.selectCamera(app) instanceof FourFCamera1);
    ShadowCamera.clearCameraInfo();
    try {
      SupportDefinition.selectCamera(app);
      fail();
    } catch (FourFCameraException e) {
      assertEquals(2, e.getCode());
    }
  }
}
