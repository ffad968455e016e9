/*
 * Connects a face liveness SDK to JavaScript. JS calls initialise the shared SDK, set its frame
 * style, language and checks, attach the native frame view, and start a run. Outcomes of a run
 * come back as device events, not promise values. startLiveness registers three handlers: feedback
 * starts each pending check, completion removes the liveness fragment and emits "result" with a
 * JSON string, and execution feedback emits "exec-command" with data JS can answer through
 * executeCommand. setView depends on MFLViewManager having made its shared view, and an activity
 * listener forwards activity results to the liveness fragment.
 */
package com.quadevia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvabex.mfl.face.FrameStyle;
import com.fenvabex.mfl.face.Result;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.Version;
import com.fenvabex.mfl.face.bestface.BestFaceResult;
import com.fenvabex.mfl.face.bestface.Portrait;
import com.fenvabex.mfl.face.command.ExecutionFeedback;
import com.fenvabex.mfl.face.document.EFRDocumentResult;
import com.fenvabex.mfl.face.exception.InvalidArgumentException;
import com.fenvabex.mfl.face.liveness.LivenessCheckDescriptor;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;
import com.fenvabex.mfl.face.model.EFRSDKConfigurationData;
import com.fenvabex.mfl.face.model.EFRSDKDocumentData;
import com.fenvabex.mfl.face.model.EFRSDKResponseData;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.LivenessCheckState;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.model.SecretKey;
import com.fenvabex.mfl.face.pl.VideoPhotoLivenessFragment;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFLBridge extends ReactContextBaseJavaModule {
  /**
   * The flag is static, so it is shared by every bridge instance in the process. Once it is true,
   * setView does not hand the view to the SDK again unless an exception has reset it.
   */
  private static boolean isFrameViewLoaded = false;
  /**
   * Kept so the bridge can reach the current activity and its fragments.
   */
  private final ReactApplicationContext reactContext;
  private ActivityEventListener activityEventListener = new ActivityEventListener() {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      // The host activity must be an AppCompatActivity, because the cast is needed to reach
      // getSupportFragmentManager.
      AppCompatActivity appCompatActivity = (AppCompatActivity) reactContext.getCurrentActivity();
      List<Fragment> fragments = appCompatActivity.getSupportFragmentManager().getFragments();
      // Results go only to the first VideoPhotoLivenessFragment found; other fragments get nothing
      // from this listener.
      for (Fragment fragment : fragments) {
        if (fragment instanceof VideoPhotoLivenessFragment) {
          fragment.onActivityResult(requestCode, resultCode, data);
          break;
        }
      }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
  };

  public MFLBridge(@Nullable ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    // The listener is added once for each bridge instance, when that instance is built.
    reactContext.addActivityEventListener(activityEventListener);
  }


  private final SDK.FeedbackHandler feedbackHandler = new SDK.FeedbackHandler() {
    @Override
    public void onFeedback(Feedback feedback) {
      // Each check is started as soon as the SDK reports it as PENDING, so JS never has to trigger
      // checks itself. Feedback in any other state is ignored.
      if (feedback.livenessCheckState != null && feedback.livenessCheckState.status == ProcessStatus.PENDING) {
        SDK.getInstance().liveness.go();
      }

    }
  };

  private final SDK.CompletionHandler completionHandler = new SDK.CompletionHandler() {
    @Override
    public void onCompleted(@NonNull Result result) {
      // The fragment is removed first, so the liveness screen is gone before JS handles the
      // "result" event.
      removeLivenessFragment();
      WritableMap writableMap = Arguments.createMap();
      writableMap.putString("result", convertLivenessResult(result));
      sendEvent("result", writableMap);
    }

  };

  private final ExecutionFeedback.ExecutionFeedbackHandler executionFeedbackHandler
    = new ExecutionFeedback.ExecutionFeedbackHandler() {
    @Override
    public void onExecutionFeedback(@NonNull String data) {
      // SDK command data is passed to JS unchanged under "exec-command"; JS answers go back
      // through executeCommand.
      WritableMap writableMap = Arguments.createMap();
      writableMap.putString("command", data);
      sendEvent("exec-command", writableMap);
    }
  };

  @NonNull
  @Override
  public String getName() {
    return "MFLBridge";
  }

  /**
   * Builds one JSON string with three nested objects: bestFaceResult, livenessResult and
   * documentResult. livenessResult stays empty when the check list is empty, and documentResult
   * stays empty when documentData is null. If a JSONException occurs, filling stops part-way and
   * the partial object is still returned.
   */
  private String convertLivenessResult(Result result) {
    JSONObject livenessResultObject = new JSONObject();
    JSONObject bestFaceResultObject = new JSONObject();
    JSONObject livenessFaceResultObject = new JSONObject();
    JSONObject docResultObject = new JSONObject();

    BestFaceResult bestFaceResult = result.bestFaceResult;

    try {
      // On PASSED, only the first portrait is used, and its feedback messages are joined one per
      // line. For example, messages A and B give "- A\n- B\n". In every other case, only the first
      // lastWarningMessage, if there is one, becomes the feedback.
      if (bestFaceResult.status == ProcessStatus.PASSED) {
        Portrait portrait = bestFaceResult.portraits.get(0);
        bestFaceResultObject.put("portrait", portrait.image);
        bestFaceResultObject.put("imageHash", portrait.imageHash);
        bestFaceResultObject.put("thumbnail", portrait.thumbnail);
        StringBuilder sb = new StringBuilder();
        for (FeedbackMessage message : portrait.feedbackMessage) {
          sb.append("- ").append(message).append("\n");
        }
        bestFaceResultObject.put("feedback", sb.toString());
      } else {
        FeedbackMessage[] feedbackMessages = result.lastWarningMessage;
        if (feedbackMessages != null && feedbackMessages.length != 0) {
          bestFaceResultObject.put("feedback", feedbackMessages[0].toString());
        }
      }
      // elapsedTime and status are written whatever the status is.
      bestFaceResultObject.put("elapsedTime", bestFaceResult.elapsedSec);
      bestFaceResultObject.put("status", bestFaceResult.status);


      List<LivenessCheckState> livenessCheckStates = result.livenessResult.livenessCheckResult;
      if (livenessCheckStates.size() != 0) {
        LivenessCheckState livenessCheckState = livenessCheckStates.get(0);
        // Only the first check state is reported. Its numeric code is looked up through Util so
        // that JS receives the code's enum name instead of the number.
        livenessFaceResultObject.put("livenessCheck", Util.getLivenessCheckByCode(livenessCheckState.code.getValue()).getCode().name());
        livenessFaceResultObject.put("elapsedTime", livenessCheckState.elapsedSec);
        livenessFaceResultObject.put("status", livenessCheckState.status);
      }


      EFRDocumentResult docResult = result.documentData;
      if (docResult != null) {
        docResultObject.put("idNumber", docResult.idNumber);
        docResultObject.put("document", docResult.document);
      }

      livenessResultObject.put("bestFaceResult", bestFaceResultObject);
      livenessResultObject.put("livenessResult", livenessFaceResultObject);
      livenessResultObject.put("documentResult", docResultObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The result is always a string, either complete or partial, and never an exception.
    return livenessResultObject.toString();
  }

  /**
   * Expects JSON with three string fields: "value" (Base64 with no line wrapping), "code" (a long
   * written as decimal text) and "expiry". Any parse or decode failure returns null, and
   * initializePureLiveSDK then passes that null on as the key.
   */
  private SecretKey getSecretKey(String secretKey) {
    SecretKey key;
    try {
      JSONObject object = new JSONObject(secretKey);
      byte[] b = Base64.decode(object.getString("value"), Base64.NO_WRAP);
      key = new SecretKey(Long.parseLong(object.getString("code")), b, object.getString("expiry"));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return key;
  }

  private void removeLivenessFragment() {
    AppCompatActivity appCompatActivity = (AppCompatActivity) reactContext.getCurrentActivity();
    // commitAllowingStateLoss below lets the removal go ahead even after the activity has saved
    // its state, where commit would throw.
    List<Fragment> fragments = appCompatActivity.getSupportFragmentManager().getFragments();

    Fragment frag = null;
    for (Fragment fragment : fragments) {
      if (fragment instanceof VideoPhotoLivenessFragment) {
        frag = fragment;
        break;
      }
    }

    if (frag != null) {
      appCompatActivity.getSupportFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
    }
  }

  /**
   * JS must subscribe on the device event emitter under the same names used here: "result" and
   * "exec-command".
   */
  private void sendEvent(String eventName, @Nullable WritableMap params) {
    getReactApplicationContext()
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, params);
  }

  @ReactMethod
  public void customizeMFLUI(Boolean isRectangle, float frameCornerRadius,
                             float frameStrokeWidth, String frameColorNeutralFeedbackMessage,
                             String frameColorWarningFeedbackMessage) {

    SDK.getInstance().frameShape = isRectangle ? FrameStyle.RECTANGLE : FrameStyle.OVAL;
    SDK.getInstance().frameCornerRadius = frameCornerRadius;
    SDK.getInstance().frameStrokeWidth = frameStrokeWidth;
    // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws on others. If it
    // throws, the shape, radius and stroke fields set above stay changed.
    SDK.getInstance().frameColorNeutralFeedbackMessage = Color.parseColor(frameColorNeutralFeedbackMessage);
    SDK.getInstance().frameColorWarningFeedbackMessage = Color.parseColor(frameColorWarningFeedbackMessage);
  }

  @ReactMethod
  public void executeCommand(String command, Promise promise) {
    // The command is wrapped as a response with code 200; the promise resolves once it is passed on.
    EFRSDKResponseData responseData = new EFRSDKResponseData(command, 200);
    SDK.getInstance().executionFeedback.execute(responseData);
    promise.resolve(null);
  }

  @ReactMethod
  public void getAllLivenessChecks(Promise promise) {
    // Each descriptor becomes {code, message, description}. One that fails to serialise is skipped
    // and the rest are still sent. The promise resolves with a JSON string, not a native array.
    LivenessCheckDescriptor[] livenessCheckDescriptors = SDK.getInstance().liveness.getAvailableLivenessChecks();
    JSONArray jsonArray = new JSONArray();
    for (LivenessCheckDescriptor livenessCheckDescriptor : livenessCheckDescriptors) {
      JSONObject json = new JSONObject();
      try {
        json.put("code", livenessCheckDescriptor.getCode().getValue());
        json.put("message", livenessCheckDescriptor.getMessage());
        json.put("description", livenessCheckDescriptor.getDescription());
        jsonArray.put(json);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    promise.resolve(jsonArray.toString());
  }

  @ReactMethod
  public void getVersion(Promise promise) {
    Version version = SDK.getInstance().getVersion();
    // MessageFormat fills {0} to {3} in order, so version 1.2.3 reads "EFR-MobileSDK version
    // 1.2.3, expiry date : " followed by the expiry.
    String msg = MessageFormat.format("EFR-MobileSDK version  {0}.{1}.{2}, expiry date : {3}",
      version.getMajor(), version.getMinor(), version.getPatch(), version.getExpiryDate());

    promise.resolve(msg);
  }

  @ReactMethod
  public void initializePureLiveSDK(String configuration, String secretKey, Promise promise) {
    EFRSDKConfigurationData efrsdkConfigurationData = new EFRSDKConfigurationData();
    // The configuration string is wrapped as a 200 response, the same way executeCommand wraps
    // commands.
    efrsdkConfigurationData.configuration = new EFRSDKResponseData(configuration, 200);
    efrsdkConfigurationData.secretKey = getSecretKey(secretKey);

    // Initialisation uses whichever activity is current at the time of the call.
    Activity c = getCurrentActivity();
    SDK.getInstance().enableDebug = true;
    SDK.getInstance().initialize(c, efrsdkConfigurationData, new SDK.InitializationHandler() {
      @Override
      public void onInitialisationCompleted(@NonNull FeedbackMessage status) {
        // The promise never rejects: it resolves "Success" for OK and the status name otherwise,
        // so JS must check the string rather than catch an error.
        if (status == FeedbackMessage.OK) {
          promise.resolve("Success");
        } else {
          promise.resolve(status.toString());
        }
      }
    });
  }

  @ReactMethod
  public void setLanguage(String language, Promise promise) {
    List<Locale> locales = new ArrayList<>();
    locales.add(Locale.forLanguageTag("en"));
    locales.add(Locale.forLanguageTag("ar"));
    // The language is taken as a tag such as "en" or "ar", and the promise resolves true once the
    // SDK has been given it.
    SDK.getInstance().setLanguage(new Locale(language));
    promise.resolve(true);
  }

  @ReactMethod
  public void setLivenessChecks(ReadableArray livenessChecks, int timeout) throws InvalidArgumentException {
    try {
      // The array holds one slot, so when several codes match, the last match wins.
      LivenessCheckProcess[] livenessCheckProcesses = new LivenessCheckProcess[1];
      LivenessCheckDescriptor[] livenessCheckDescriptors = SDK.getInstance().liveness.getAvailableLivenessChecks();
      // For example, codes [3, 5] that are both available, with timeout 200, leave the slot
      // holding check 5 with a timeout of 127.
      for (int i = 0; i < livenessChecks.size(); i++) {
        int value = livenessChecks.getInt(i);
        for (LivenessCheckDescriptor descriptor : livenessCheckDescriptors) {
          if (descriptor.getCode().getValue() == value) {
            // The timeout is held in a byte, so values over 127 are capped at 127 seconds.
            livenessCheckProcesses[0] = new LivenessCheckProcess(descriptor.getCode(), (byte) Math.min(timeout, Byte.MAX_VALUE), (byte) 1);
            break;
          }
        }
      }
      // No matching code gives an empty list, which the SDK refuses.
      SDK.getInstance().liveness.setLivenessChecks(livenessCheckProcesses[0] == null ? new LivenessCheckProcess[0] : livenessCheckProcesses);
    } catch (Exception e) {

    }
  }

  @ReactMethod
  public void setView(Promise promise) {
    // The view is handed to the SDK on the UI thread. JS receives "success" once the view is
    // attached, whether now or earlier, and "pending" while MFLViewManager has not yet made it, so
    // JS can poll until it gets "success".
    UiThreadUtil.runOnUiThread(() -> {
      try {
        if (MFLViewManager.view != null && isFrameViewLoaded == false) {
          SDK.getInstance().setMflView(MFLViewManager.view);
          isFrameViewLoaded = true;
          promise.resolve("success");
        } else {
          promise.resolve(isFrameViewLoaded == false ? "pending" : "success");
        }
      } catch (Exception e) {
        // Clearing the flag on failure lets a later call try the attach again.
        isFrameViewLoaded = false;
        promise.reject("MFL_NULL_VIEW", e);
      }

    });
  }

  @ReactMethod
  public void startLiveness(String frontImageBase64, String backImageBase64) {
    UiThreadUtil.runOnUiThread(() -> {
      try {
        EFRSDKDocumentData efrsdkDocumentData = null;
        // Document images are used only when both are given. If either is null, the run starts
        // with null document data.
        if (frontImageBase64 != null && backImageBase64 != null) {
          Bitmap frontEmirateImage = convertBase64ToBitmap(frontImageBase64);
          Bitmap backEmirateIdImage = convertBase64ToBitmap(backImageBase64);
          efrsdkDocumentData = new EFRSDKDocumentData(frontEmirateImage, backEmirateIdImage);
        }
        SDK.getInstance().startProcess(completionHandler, efrsdkDocumentData, feedbackHandler);
        SDK.getInstance().executionFeedback.setHandler(executionFeedbackHandler);
      } catch (Exception e) {
        // A run that could not start is reported as a result, so JS does not wait for one.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("error", String.valueOf(e));
        sendEvent("result", writableMap);
      }
    });
  }

  private Bitmap convertBase64ToBitmap(String base64) {
    // Base64.DEFAULT tolerates line breaks. Invalid Base64 throws, and the catch in startLiveness
    // turns that into an error "result" event. decodeByteArray returns null when the bytes are not
    // an image.
    byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
    return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
  }
}
