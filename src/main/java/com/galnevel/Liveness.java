/*
 * Runs a face liveness check for one JS call and resolves its promise with a Base64 image when the
 * SDK accepts the result. The constructor reads challenge flags, the challenge count and the OCR
 * and face-comparison flags with defaults, then registers the result listener, so the listener
 * exists before startLiveness is called. startLiveness builds a LivenessConfig from those fields
 * and launches the SDK activity from the current activity. The listener removes itself on the
 * first result and fetches the response through an integer handle in the result Intent; both
 * handled failure paths in startLiveness also remove it before rejecting.
 */
package com.galnevel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.zenvonix.faceoff.liveness.FaceoffLivenessInitializationActivity;
import com.zenvonix.faceoff.liveness.LivenessConfig;
import com.zenvonix.faceoff.liveness.LivenessConfigException;
import com.zenvonix.faceoff.liveness.LivenessResponse;
import com.zenvonix.faceoff.liveness.LivenessResponseIPC;

public class Liveness {
  ReactApplicationContext context;
  Promise promise;
  ReadableMap config;
  private Boolean setChallengeMoveYourFaceToRight;
  private Boolean setChallengeMoveYourFaceToLeft;
  private Boolean setChallengeOpenYourMouth;
  private Boolean setChallengeNodYourHead;
  private int maxNumberOfChallenges;
  private Boolean isOcrRequired;
  private Boolean isFaceComparisonRequired;
  private String nicFrontImageInBase64;
  private String nicBackImageBase64;
  /**
   * This listener, like the fingerprint one, does not check requestCode. It handles the first
   * activity result, with or without data.
   */
  private final ActivityEventListener faceScanActivityListener =
    new BaseActivityEventListener() {
      @Override
      public void onActivityResult(
        Activity activity,
        final int requestCode,
        final int resultCode,
        final Intent data
      ) {
        // Removed first so a later, unrelated activity result cannot settle this promise a second
        // time.
        context.removeActivityEventListener(this);
        if (data == null) {
          promise.reject(Constants.LIVENESS_FAIL_MESSAGE);
          return;
        }
        // The liveness SDK reports its handle under its own extra, apart from the fingerprint
        // scanner's. A missing extra defaults to -1 and is treated as failure.
        final int responseCode =
          data.getIntExtra(FaceoffLivenessInitializationActivity.LIVENESS_RESPONSE_CODE, -1);

        // Zero or less means no handle was passed; only a positive one is looked up in the
        // LivenessResponseIPC singleton.
        if (responseCode > 0) {
          LivenessResponse livenessResponse = LivenessResponseIPC
            .getInstance()
            .getLivenessResponse(responseCode);
            if(livenessResponse != null){
              // Only an SDK response code of 101 resolves; any other code rejects with the
              // scan-fail message, kept apart from the general failure message used for missing
              // data or responses.
              if(livenessResponse.getResponse().getResponseCode() == 101){
                // Resolves with the Base64 string of the full bitmap.
                promise.resolve(livenessResponse.getBase64EncodedFullBitmap());
              }else{
                promise.reject(Constants.LIVENESS_SCAN_FAIL_MESSAGE);
              }
            }else{
              promise.reject(Constants.LIVENESS_FAIL_MESSAGE);
            }
        } else {
          promise.reject(Constants.LIVENESS_FAIL_MESSAGE);
        }
      }
    };

  public Liveness(Promise promise, ReactApplicationContext context, ReadableMap config) {
    this.context = context;
    this.promise = promise;
    this.config = config;
    // Each challenge flag defaults to false when absent or JSON null, so no challenge setter is
    // called for it.
    this.setChallengeMoveYourFaceToRight = getMapBoolean("setChallengeMoveYourFaceToRight")==null?false:getMapBoolean("setChallengeMoveYourFaceToRight");
    this.setChallengeMoveYourFaceToLeft = getMapBoolean("setChallengeMoveYourFaceToLeft")==null?false:getMapBoolean("setChallengeMoveYourFaceToLeft");
    this.setChallengeOpenYourMouth = getMapBoolean("setChallengeOpenYourMouth")==null?false:getMapBoolean("setChallengeOpenYourMouth");
    this.setChallengeNodYourHead = getMapBoolean("setChallengeNodYourHead")==null?false:getMapBoolean("setChallengeNodYourHead");
    // JS numbers arrive as doubles, so the count is read with getDouble and truncated by intValue:
    // 2.9 becomes 2, and an absent key gives 1.
    this.maxNumberOfChallenges = getMapDouble("maxNumberOfChallenges")==null?1:getMapDouble("maxNumberOfChallenges").intValue();
    this.isOcrRequired = getMapBoolean("isOcrRequired")==null?false:getMapBoolean("isOcrRequired");
    this.isFaceComparisonRequired = getMapBoolean("isFaceComparisonRequired")==null?false:getMapBoolean("isFaceComparisonRequired");
    this.nicFrontImageInBase64 = getMapValue("nicFrontImageInBase64")==null?"":getMapValue("nicFrontImageInBase64");
    this.nicBackImageBase64 = getMapValue("nicBackImageBase64")==null?"":getMapValue("nicBackImageBase64");
    // Registered after the config is parsed. GalneVelModule.startLiveness catches
    // constructor exceptions and rejects.
    this.context.addActivityEventListener(faceScanActivityListener);
  } 
  
  private Boolean getMapBoolean(String key){
    if (!config.hasKey(key) || config.isNull(key)) {
      return null;
    }
    return config.getBoolean(key);
  }

  /**
   * Same absent-or-null rule as getMapBoolean, boxing the number so callers can test for null.
   */
  private Double getMapDouble(String key){
    if (!config.hasKey(key) || config.isNull(key)) {
      return null;
    }
    return config.getDouble(key);
  }

  private String getMapValue(String key) {
    if (!config.hasKey(key) || config.isNull(key)) {
      return null;
    }
    return config.getString(key);
  }

  public void startLiveness() {
    // getCurrentActivity returns null when no activity is attached to the React context.
    Activity activity = context.getCurrentActivity();
    if (activity == null) {
      // The constructor already added the listener, so without this removal the next activity
      // result from anywhere would reach this stale instance.
      context.removeActivityEventListener(faceScanActivityListener);
      promise.reject(
        Constants.E_ACTIVITY_DOES_NOT_EXIST,
        "Activity doesn't exist"
      );
      return;
    }
    try {
      // The challenge setters take no arguments, so each is called only for a challenge the
      // caller enabled.
      LivenessConfig.Builder builder = new LivenessConfig.Builder();
      if (setChallengeMoveYourFaceToLeft) builder.setChallengeMoveYourFaceToLeft();
      if (setChallengeMoveYourFaceToRight) builder.setChallengeMoveYourFaceToRight();
      if (setChallengeOpenYourMouth) builder.setChallengeOpenYourMouth();
      if (setChallengeNodYourHead) builder.setChallengeNodYourHead();
      LivenessConfig livenessConfig = builder
        .setMaxChallenges(maxNumberOfChallenges)
        .setFaceComparisonRequired(isFaceComparisonRequired)
        .setOcrRequired(isOcrRequired)
        .build();
      Intent faceOffLiveness = new Intent(
        activity,
        FaceoffLivenessInitializationActivity.class
      );
      faceOffLiveness.putExtra(
        "faceoff_liveness_config",
        livenessConfig
      );
      activity.startActivityForResult(faceOffLiveness, Constants.LIVENESS_SDK_REQUEST);
    } catch (LivenessConfigException e) {
      // Logs the exception at debug level before the toast.
      Log.d("@ixdevex@@", String.valueOf(e));
      Toast
        .makeText(activity, e.getMessage(), Toast.LENGTH_SHORT)
        .show();
      // No activity was started, so the listener is removed before rejecting with the exception
      // message.
      context.removeActivityEventListener(faceScanActivityListener);
      promise.reject(e.getMessage());
    }
  }
}
