/*
 * Maps a React Native config map onto the scanner SDK's settings objects and turns the SDK's
 * result into a JS array of per-finger images. The constructor copies the config into fields,
 * falling back to string and color resources, Constants defaults or colors derived earlier in the
 * same constructor. scanFinger only reads those fields, so construction must finish first; it
 * builds CustomUI, CustomDialog and FingerprintConfig, then launches FingerprintScannerActivity.
 * The listener receives only an integer handle in the result Intent and fetches the response
 * object from the ResultIPC singleton before converting its WSQ or PNG list.
 */
package com.galnevel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.zenvonix.faceoff.fingerprint.Customization.CustomDialog;
import com.zenvonix.faceoff.fingerprint.Customization.CustomUI;
import com.zenvonix.faceoff.fingerprint.FingerprintConfig;
import com.zenvonix.faceoff.fingerprint.FingerprintResponse;
import com.zenvonix.faceoff.fingerprint.FingerprintScannerActivity;
import com.zenvonix.faceoff.fingerprint.LivenessNotSupportedException;
import com.zenvonix.faceoff.fingerprint.ResultIPC;
import com.zenvonix.faceoff.fingerprint.UrlNotFoundException;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;

/**
 * Starts one fingerprint capture for a React Native call and settles the given promise from the
 * scanner activity's result. Each instance registers its own activity listener when it launches the
 * scanner and removes it once a result arrives.
 */
public class FingerScanner {
  /**
   * Shared with the listener: context adds and removes it, and promise is settled either there or
   * in scanFinger's catch blocks.
   */
  ReactApplicationContext context;
  Promise promise;
  /**
   * Held so the getMap helpers can read keys during construction; scanFinger declares its own
   * local FingerprintConfig named config, which shadows this field inside that method.
   */
  ReadableMap config;
  private FingerprintConfig.Mode mode;
  private FingerprintConfig.Fingers fingers;
  private FingerprintConfig.Hand hand;
  /**
   * These boxed flags stay null when the key is absent or JSON null and are handed to the SDK
   * setters unchanged.
   */
  private Boolean liveness;
  private Boolean packPng;
  private Boolean showGuidanceScreen;
  private Boolean isGuidanceButtonFullWidth;
  private String guidanceScreenButtonText;
  private String guidanceScreenAppBarTitle;
  private String guidanceScreenInstructionText;
  private String splashScreenMessage;
  private int splashScreenMessageColor;
  /**
   * Color fields hold packed ARGB ints taken either from Color.parseColor or from a color
   * resource.
   */
  private int accentColor;
  private int themeColor;
  private int appBarColor;
  private int iconsColor;
  private int appBarTextColor;
  private int guidanceScreenBackgroundColor;
  private int guidanceScreenButtonColor;
  private int guidanceScreenButtonTextColor;
  private int cameraScreenMessageTextColor;
  private int guidanceScreenInstructionTextColor;
  private int splashScreenLoaderColor;
  private int scannerOverlayColor;
  private int scannerOverlayTextColor;
  private int scannerImagesColor;
  private int dialogImageBackgroundColor;
  private int dialogImageForegroundColor;
  private int dialogBackgroundColor;
  private int dialogTitleColor;
  private int dialogMessageColor;
  private int dialogButtonTextColor;
  private int dialogButtonBackgroundColor;
  /**
   * Dialog texts fall back to the Constants defaults when the caller omits them.
   */
  private String successDialogTitle;
  private String successDialogMessage;
  private String switchHandDialogTitle;
  private String switchHandDialogMessage;
  private String errorDialogTitle;
  private String switchHandDialogButtonText;
  private String successDialogButtonText;
  private String timeoutDialogTitle;
  private String timeoutDialogMessage;
  private String timeoutDialogButtonText;
  private String livenessFailDialogTitle;
  private String livenessFailDialogMessage;
  private String livenessFailDialogButtonText;
  private Boolean useBlob;
  /**
   * Built as a field initializer so that it exists before scanFinger registers it with the
   * context.
   */
  private final ActivityEventListener fingerPrintActivityListener =
    new BaseActivityEventListener() {
      // Each path below settles the promise once: the null-Intent return, the conversion's resolve
      // or reject, or one of the two rejections that carry the result code.
      @Override
      public void onActivityResult(
        Activity activity,
        final int requestCode,
        final int resultCode,
        final Intent data
      ) {
        // Each call handles exactly one result, so the listener removes itself first.
        context.removeActivityEventListener(this);
        // A result with no Intent carries no response code, so there is nothing to look up and the
        // promise is rejected here.
        if (data == null) {
          // A cancelled activity that returns no data gives result code 0 (RESULT_CANCELED), so
          // the message becomes "finger print scanning error:0".
          promise.reject("finger print scanning error:" + resultCode);
          return;
        }
        // The Intent carries just an integer handle, defaulting to -1 when the extra is missing;
        // the response object itself is stored by ResultIPC and looked up by that handle.
        final int fingerprintResponseCode =
          data.getIntExtra("fingerprint_response_code", -1);
        // The lookup can yield null, which the check below sends to the plain rejection.
        FingerprintResponse response =
          ResultIPC
            .getInstance()
            .getFingerprintResponse(fingerprintResponseCode);
        // All three must hold: a positive handle, a stored response, and API 24 or newer, which
        // the Collection.stream calls below require. A handle of -1 from a missing extra therefore
        // rejects in the last else branch.
        if (
          fingerprintResponseCode > 0 &&
          response != null &&
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        ) {
          // Neither a WSQ nor a PNG list is treated as a scan failure and rejected with the result code and the
          // SDK's response text.
          if (response.getWsqList() != null || response.getPngList() != null) {
            // Each WSQ entry (PNG entry for a PNG export) becomes one element keyed by its finger
            // position code as a string, for example position 2 becomes "2", with its Base64 data.
            List<FingerPrintDataObject> fingerPrintData = response.getWsqList() != null
              ? response
                .getWsqList()
                .stream()
                .map(
                  wsq ->
                    new FingerPrintDataObject(
                      Integer.toString(wsq.getFingerPositionCode()),
                      wsq.getBinaryBase64ObjectWSQ()
                    )
                )
                .collect(Collectors.toList())
              : response.getPngList().stream()
                .map(png -> new FingerPrintDataObject(Integer.toString(png.getFingerPositionCode()), png.getBinaryBase64ObjectPNG()))
                .collect(Collectors.toList());
            // Only the conversion can fail here; its JSONException rejects with a fixed message
            // that carries no result code.
            try {
              WritableArray array = utils.getWritableArrayFromFingerPrintData(
                fingerPrintData
              );
              // The array is built from fingerPrintData, whose elements follow the SDK list's
              // order because a sequential stream collected with toList keeps encounter order.
              promise.resolve(array);
            } catch (JSONException e) {
              promise.reject("finger print scanning error");
              e.printStackTrace();
            }
          } else {
            // For an activity that returned RESULT_OK, which is -1, the message reads "finger
            // print scanning error:-1:" followed by getResponse().
            promise.reject(
              "finger print scanning error:" +
              resultCode +
              ":" +
              response.getResponse()
            );
          }
        } else {
          // Reached for a handle of zero or less, a handle with no stored response, or an Android
          // version below 7.0 (API 24).
          promise.reject("finger print scanning error:" + resultCode);
        }
      }
    };

  /**
   * The lint suppression covers context.getColor(int), which Android added in API 23.
   */
  @SuppressLint("NewApi")
  public FingerScanner(Promise promise, ReactApplicationContext context, ReadableMap config) {
    this.context = context;
    this.promise = promise;
    this.config = config;
    // mode and fingers have no default: Enum.valueOf needs the exact, case-sensitive constant
    // name, so a misspelled value throws IllegalArgumentException out of the constructor.
    this.mode = FingerprintConfig.Mode.valueOf(config.getString("mode"));
    this.fingers = FingerprintConfig.Fingers.valueOf(config.getString("fingers"));
    // An absent or null hand falls back to LEFT; any other value must match a Hand constant
    // exactly.
    this.hand =  getMapValue("hand")==null? FingerprintConfig.Hand.LEFT:FingerprintConfig.Hand.valueOf(getMapValue("hand"));
    this.liveness = getMapBoolean("liveness");
    this.packPng = getMapBoolean("packPng");
    this.showGuidanceScreen = getMapBoolean("showGuidanceScreen");
    this.isGuidanceButtonFullWidth = getMapBoolean("isGuidanceButtonFullWidth");
    // Absent texts fall back to string resources resolved through the React context.
    this.guidanceScreenButtonText = getMapValue("guidanceScreenButtonText")==null?context.getString(R.string.guidanceButton):getMapValue("guidanceScreenButtonText");
    this.guidanceScreenAppBarTitle = getMapValue("guidanceScreenAppBarTitle")==null?context.getString(R.string.guidanceTitle):getMapValue("guidanceScreenAppBarTitle");
    this.splashScreenMessage = getMapValue("splashScreenMessage")==null?context.getString(R.string.loading):getMapValue("splashScreenMessage");
    // accentColor and themeColor are set first because most later colors fall back to them; moved
    // below those lines, the fallbacks would read the int default 0, which is fully transparent
    // black.
    this.accentColor = getMapValue("accentColor")==null?context.getColor(R.color.BACKGROUND):getColor("accentColor");
    this.themeColor = getMapValue("themeColor")==null?context.getColor(R.color.PRIMARY):getColor("themeColor");
    // For example, with neither appBarColor nor themeColor given, appBarColor ends up as
    // R.color.PRIMARY; with only themeColor "#112233" given, it becomes 0xFF112233.
    this.appBarColor = getMapValue("appBarColor")==null?themeColor:getColor("appBarColor");
    this.iconsColor = getMapValue("iconsColor")==null?accentColor:getColor("iconsColor");
    this.appBarTextColor = getMapValue("appBarTextColor")==null?accentColor:getColor("appBarTextColor");
    this.guidanceScreenBackgroundColor = getMapValue("guidanceScreenBackgroundColor")==null?accentColor:getColor("guidanceScreenBackgroundColor");
    this.guidanceScreenButtonColor = getMapValue("guidanceScreenButtonColor")==null?themeColor:getColor("guidanceScreenButtonColor");
    this.guidanceScreenButtonTextColor = getMapValue("guidanceScreenButtonTextColor")==null?accentColor:getColor("guidanceScreenButtonTextColor");
    this.cameraScreenMessageTextColor = getMapValue("cameraScreenMessageTextColor")==null?accentColor:getColor("cameraScreenMessageTextColor");
    this.guidanceScreenInstructionTextColor = getMapValue("guidanceScreenInstructionTextColor")==null?themeColor:getColor("guidanceScreenInstructionTextColor");
    this.splashScreenLoaderColor = getMapValue("splashScreenLoaderColor")==null?themeColor:getColor("splashScreenLoaderColor");
    this.scannerOverlayColor = getMapValue("scannerOverlayColor")==null?context.getColor(R.color.BACKDROP):getColor("scannerOverlayColor");
    this.scannerOverlayTextColor = getMapValue("scannerOverlayTextColor")==null?accentColor:getColor("scannerOverlayTextColor");
    this.scannerImagesColor = getMapValue("scannerImagesColor")==null?accentColor:getColor("scannerImagesColor");
    this.dialogImageBackgroundColor = getMapValue("dialogImageBackgroundColor")==null?accentColor:getColor("dialogImageBackgroundColor");
    this.dialogImageForegroundColor = getMapValue("dialogImageForegroundColor")==null?themeColor:getColor("dialogImageForegroundColor");
    this.dialogBackgroundColor = getMapValue("dialogBackgroundColor")==null?accentColor:getColor("dialogBackgroundColor");
    this.dialogTitleColor = getMapValue("dialogTitleColor")==null?themeColor:getColor("dialogTitleColor");
    this.dialogMessageColor = getMapValue("dialogMessageColor")==null?themeColor:getColor("dialogMessageColor");
    this.dialogButtonTextColor = getMapValue("dialogButtonTextColor")==null?accentColor:getColor("dialogButtonTextColor");
    this.dialogButtonBackgroundColor = getMapValue("dialogButtonBackgroundColor")==null?themeColor:getColor("dialogButtonBackgroundColor");
    this.successDialogTitle = getMapValue("successDialogTitle")==null?Constants.DEFAULT_SUCCESS_DIALOG_TITLE:getMapValue("successDialogTitle");
    this.successDialogMessage = getMapValue("successDialogMessage")==null?Constants.DEFAULT_SUCCESS_DIALOG_MESSAGE:getMapValue("successDialogMessage");
    this.switchHandDialogTitle = getMapValue("switchHandDialogTitle")==null?Constants.DEFAULT_SWITCH_HAND_DIALOG_TITLE:getMapValue("switchHandDialogTitle");
    this.switchHandDialogMessage = getMapValue("switchHandDialogMessage")==null?Constants.DEFAULT_SWITCH_HAND_DIALOG_MESSAGE:getMapValue("switchHandDialogMessage");
    this.errorDialogTitle = getMapValue("errorDialogTitle")==null?Constants.DEFAULT_ERROR_DIALOG_TITLE:getMapValue("errorDialogTitle");
    this.switchHandDialogButtonText = getMapValue("switchHandDialogButtonText")==null?Constants.DEFAULT_SWITCH_HAND_DIALOG_BUTTON_TEXT:getMapValue("switchHandDialogButtonText");
    this.successDialogButtonText = getMapValue("successDialogButtonText")==null?Constants.DEFAULT_SUCCESS_DIALOG_BUTTON_TEXT:getMapValue("successDialogButtonText");
    this.timeoutDialogTitle = getMapValue("timeoutDialogTitle")==null?Constants.DEFAULT_TIMEOUT_DIALOG_TITLE:getMapValue("timeoutDialogTitle");
    this.timeoutDialogMessage = getMapValue("timeoutDialogMessage")==null?Constants.DEFAULT_TIMEOUT_DIALOG_MESSAGE:getMapValue("timeoutDialogMessage");
    this.timeoutDialogButtonText = getMapValue("timeoutDialogButtonText")==null?Constants.DEFAULT_TIMEOUT_DIALOG_BUTTON_TEXT:getMapValue("timeoutDialogButtonText");
    this.livenessFailDialogTitle = getMapValue("livenessFailDialogTitle")==null?Constants.DEFAULT_LIVENESS_FAIL_DIALOG_TITLE:getMapValue("livenessFailDialogTitle");
    this.livenessFailDialogMessage = getMapValue("livenessFailDialogMessage")==null?Constants.DEFAULT_LIVENESS_FAIL_DIALOG_MESSAGE:getMapValue("livenessFailDialogMessage");
    this.livenessFailDialogButtonText = getMapValue("livenessFailDialogButtonText")==null?Constants.DEFAULT_LIVENESS_FAIL_DIALOG_BUTTON_TEXT:getMapValue("livenessFailDialogButtonText");
    // The caller's value is passed through as given; an absent or null value leaves useBlob as true.
    this.useBlob = getMapBoolean("useBlob")==null?true:getMapBoolean("useBlob");
  }

  /**
   * Callers check the key first, since this reads it again and parses it; Color.parseColor accepts
   * forms like "#RRGGBB" or "#AARRGGBB", so "#FF0000" yields 0xFFFF0000, and an unrecognised
   * string throws IllegalArgumentException.
   */
  private int getColor(String color) {
    return Color.parseColor(getMapValue(color));
  }

  /**
   * Reads the key as a boolean through ReadableMap.getBoolean and returns it boxed, or null when
   * the key is absent or null.
   */
  private Boolean getMapBoolean(String key){
    if (!config.hasKey(key) || config.isNull(key)) {
      return null;
    }
    return config.getBoolean(key);
  }

  /**
   * Absent keys and JSON null both map to null, which the constructor treats as "use the default".
   */
  private String getMapValue(String key) {
    if (!config.hasKey(key) || config.isNull(key)) {
      return null;
    }
    return config.getString(key);
  }

  /**
   * Everything passed to the SDK comes from fields set in the constructor, so nothing here reads
   * the config map. The listener is added only after all three SDK objects are built, so if either
   * caught exception arises while building, no listener is left behind.
   */
  public void scanFinger() {
    try {
      CustomUI customUI = new CustomUI()
        .setAppBarColor(this.appBarColor)
        .setGuidanceScreenButtonColor(this.guidanceScreenButtonColor)
        .setGuidanceScreenButtonTextColor(this.guidanceScreenButtonTextColor)
        .setCameraScreenMessageTextColor(this.cameraScreenMessageTextColor)
        .setGuidanceScreenFullWidthButton(this.isGuidanceButtonFullWidth)
        .setGuidanceScreenButtonText(this.guidanceScreenButtonText)
        .setGuidanceScreenInstructionTextColor(this.guidanceScreenInstructionTextColor)
        .setGuidanceScreenInstructionText(this.guidanceScreenInstructionText)
        .setGuidanceScreenAppBarTitle(this.guidanceScreenAppBarTitle)
        .setSplashScreenLoaderColor(this.splashScreenLoaderColor)
        .setSplashScreenMessageColor(this.splashScreenMessageColor)
        .setSplashScreenMessage(this.splashScreenMessage)
        .setShowGuidanceScreen(this.showGuidanceScreen)
        .useBlob(this.useBlob);
      CustomDialog customDialog = new CustomDialog()
        .setDialogBackgroundColor(this.dialogBackgroundColor)
        .setDialogTitleColor(this.dialogTitleColor)
        .setDialogMessageColor(this.dialogMessageColor)
        .setDialogButtonTextColor(this.dialogButtonTextColor)
        .setDialogButtonBackgroundColor(this.dialogButtonBackgroundColor)
        .setSuccessDialogTitle(this.successDialogTitle)
        .setSuccessDialogMessage(this.successDialogMessage)
        .setSwitchHandDialogTitle(this.switchHandDialogTitle)
        .setSwitchHandDialogMessage(this.switchHandDialogMessage)
        .setErrorDialogTitle(this.errorDialogTitle)
        .setSwitchHandDialogButtonText(this.switchHandDialogButtonText)
        .setSuccessDialogButtonText(this.successDialogButtonText)
        .setTimeoutDialogTitle(this.timeoutDialogTitle)
        .setTimeoutDialogMessage(this.timeoutDialogMessage)
        .setTimeoutDialogButtonText(this.timeoutDialogButtonText)
        .setLivenessFailDialogTitle(this.livenessFailDialogTitle)
        .setLivenessFailDialogMessage(this.livenessFailDialogMessage)
        .setLivenessFailDialogButtonText(this.livenessFailDialogButtonText);
      FingerprintConfig config = new FingerprintConfig.Builder()
        .setMode(this.mode)
        .setFingers(this.fingers)
        .setLiveness(this.liveness)
        .setPackPng(this.packPng)
        .setHand(this.hand)
        .setCustomUI(customUI)
        .setCustomDialog(customDialog)
        .build();

      // This starts through the React context with request code REQ_SCAN_FINGERPRINT. The
      // listener does not filter on request code, so any result will reach it.
      Intent fingerPrintIntent = new Intent(context.getCurrentActivity(), FingerprintScannerActivity.class);
      fingerPrintIntent.putExtra("faceoff_fingerprint_config", config);
      // Added just before the launch; from here on the next activity result delivered through this
      // context settles the promise.
      context.addActivityEventListener(fingerPrintActivityListener);
      // The null third argument is the options Bundle.
      context.startActivityForResult(fingerPrintIntent, Constants.REQ_SCAN_FINGERPRINT, null);
    } catch (LivenessNotSupportedException e) {
      // Only this exception shows a short toast on the current activity before rejecting.
      Toast.makeText(context.getCurrentActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
      promise.reject(e.getMessage());
    } catch (UrlNotFoundException e) {
      // This exception rejects with its message and shows no toast.
      promise.reject(e.getMessage());
    }
  }
}
