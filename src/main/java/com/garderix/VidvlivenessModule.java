/*
 * Exposes one promise-based method to React Native JavaScript that fills the liveness SDK's
 * builder from a plain map of options and starts its capture flow on the current activity.
 * startLiveness first checks the three required keys, then copies each optional key into a fresh
 * builder and registers a listener. CapturedActions callbacks collect detected faces into a list,
 * and each later terminal callback attaches that list to its result. Every terminal outcome
 * resolves the promise with a JSON string whose state field tells the outcomes apart; the only
 * rejections come from a missing required key. values turns each JSONObject into an ordered map
 * before Gson serializes it.
 */
package com.garderix;

import android.app.Activity;
import android.graphics.Color;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import me.galnolix.vidvlivenesssdk.sdk.BuilderError;
import me.galnolix.vidvlivenesssdk.sdk.CapturedActions;
import me.galnolix.vidvlivenesssdk.sdk.ServiceFailure;
import me.galnolix.vidvlivenesssdk.sdk.Success;
import me.galnolix.vidvlivenesssdk.sdk.UserExit;
import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessConfig;
import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessListener;
import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessResponse;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = VidvlivenessModule.NAME)
public class VidvlivenessModule extends ReactContextBaseJavaModule {
  public static final String NAME = "Vidvliveness";

  /**
   * Error code passed to reject whenever a required config key is absent.
   */
  private String PluginInitialzingError = "6001";
  private Promise promise;

  /**
   * Replaced at the start of each startLiveness call, so options set for an earlier call do not
   * carry into the next.
   */
  private VIDVLivenessConfig.Builder livenessConfig = new VIDVLivenessConfig.Builder();

  public VidvlivenessModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void startLiveness(ReadableMap config, Promise responsePromise) {
    promise = responsePromise;
    livenessConfig = new VIDVLivenessConfig.Builder();
    Activity activity = getCurrentActivity();
    HashMap<String, Object> configMap = config.toHashMap();
    // Fresh for each call and captured by the listener below, so faces from an earlier session
    // never appear in this call's capturedImages.
    final ArrayList<String> detectedFaces = new ArrayList<>();
    // Only presence is checked, in the order base_url, access_token, bundle_key, so an empty
    // string still passes. The first absent key rejects, and the method returns before touching
    // the SDK.
    if (!configMap.containsKey("base_url")) {
      promise.reject(PluginInitialzingError,"please make sure you entered base url correctly");
      return;
    } else if (!configMap.containsKey("access_token")) {
      promise.reject(PluginInitialzingError,"please make sure you entered access token correctly");
      return;
    } else if (!configMap.containsKey("bundle_key")) {
      promise.reject(PluginInitialzingError,"please make sure you entered bundle key correctly");
      return;
    } else {
      // A missing or empty language falls back to "en"; any other value is passed through with
      // toString.
      if (!configMap.containsKey("language") || configMap.get("language").toString().equals("")) {
        livenessConfig.setLanguage("en");
      } else {
        livenessConfig.setLanguage(configMap.get("language").toString());
      }

      // These three numeric options are cast to String and then parsed, so they must arrive as
      // digit strings such as "3". A value like "abc" makes Integer.valueOf throw
      // NumberFormatException.
      if (configMap.containsKey("liveness_number_of_failed_trials")) {
        livenessConfig.setFailTrials(Integer.valueOf((String) configMap.get("liveness_number_of_failed_trials")));
      }

      if (configMap.containsKey("liveness_time_per_action")) {
        livenessConfig.setInstructionTimer(Integer.valueOf((String) configMap.get("liveness_time_per_action")));
      }

      if (configMap.containsKey("liveness_number_of_instructions")) {
        livenessConfig.setNumberOfInstructions(Integer.valueOf((String) configMap.get("liveness_number_of_instructions")));
      }

      // An empty transaction id is skipped, leaving the builder as it was.
      if (configMap.containsKey("facematch_ocr_transactionId") && !configMap.get("facematch_ocr_transactionId").toString().equals("")) {
        livenessConfig.setFrontTransactionId(configMap.get("facematch_ocr_transactionId").toString());
      }

      // The image arrives as Base64 text and is decoded into raw bytes with default flags.
      if (configMap.containsKey("facematch_image")) {
        livenessConfig.setFaceMatchImage(Base64.decode(configMap.get("facematch_image").toString(), Base64.DEFAULT));
      }

      // Each enable_ flag can only remove an action. A key that is present and false calls the
      // matching without method; a missing key or true leaves the builder unchanged.
      if (configMap.containsKey("enable_smile") && !(boolean) configMap.get("enable_smile")) {
        livenessConfig.withoutSmile();
      }

      if (configMap.containsKey("enable_look_left") && !(boolean) configMap.get("enable_look_left")) {
        livenessConfig.withoutLookLeft();
      }

      if (configMap.containsKey("enable_look_right") && !(boolean) configMap.get("enable_look_right")) {
        livenessConfig.withoutLookRight();
      }

      if (configMap.containsKey("enable_close_eyes") && !(boolean) configMap.get("enable_close_eyes")) {
        livenessConfig.withoutCloseEyes();
      }

      if (configMap.containsKey("enable_voiceover") && !(boolean) configMap.get("enable_voiceover")) {
        livenessConfig.withoutVoiceOver();
      }

      // Unlike the enable_ flags, this value is passed through as is, so both true and false reach
      // the builder.
      if (configMap.containsKey("show_error_message")) {
        livenessConfig.showErrorDialogs((Boolean) configMap.get("show_error_message"));
      }

      // A non-empty string goes to Color.parseColor, which accepts forms like "#RRGGBB" or
      // "#AARRGGBB"; for example, "#FF0000" gives opaque red. An empty string is skipped.
      if (configMap.containsKey("primary_color")) {
        if (!configMap.get("primary_color").toString().equals("")) {
          livenessConfig.setPrimaryColor(Color.parseColor((String) configMap.get("primary_color")));
        }
      }

      if (configMap.containsKey("headers")) {
        // toHashMap returns nested maps as HashMap, and every value is flattened with toString. A
        // JavaScript number 5 arrives as a Double, so it becomes the header value "5.0". An empty
        // map sets no headers.
        HashMap<String, Object> headers = (HashMap<String, Object>) configMap.get("headers");
        if (headers.size() > 0) {
          HashMap<String, String> headersList = new HashMap<String, String>();
          for (Map.Entry<String, Object> header: headers.entrySet()) {
            headersList.put(header.getKey(), header.getValue().toString());
          }
          livenessConfig.setHeaders(headersList);
        }
      }

      // Read from the original ReadableMap with getString, so each required value must be a
      // string.
      livenessConfig.setBaseUrl(config.getString("base_url"));
      livenessConfig.setAccessToken(config.getString("access_token"));
      livenessConfig.setBundleKey(config.getString("bundle_key"));

      livenessConfig.start(
          activity, new VIDVLivenessListener() {
            @Override
            public void onLivenessResult(VIDVLivenessResponse livenessResponse) {
              // Success, BuilderError, ServiceFailure and UserExit each resolve the promise.
              // CapturedActions only records a face and resolves nothing, so a face is included
              // only if its callback comes before the terminal one.
              if (livenessResponse instanceof Success) {
                JSONObject result = new JSONObject();
                // A JSONException is only printed; whatever keys were already put are still
                // serialized and resolved.
                try {
                  result.put("state", "SUCCESS");
                  result.put("livenessResult", ((Success) livenessResponse).vidvLivenessResult);
                  result.put("capturedImages", detectedFaces);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                Gson gson = new Gson();
                String jsonString = gson.toJson(values(result));
                responsePromise.resolve(jsonString);
              } else if (livenessResponse instanceof BuilderError) {
                JSONObject result = new JSONObject();
                try {
                  result.put("state", "ERROR");
                  result.put("errorCode", ((BuilderError) livenessResponse).errorCode);
                  result.put("errorMessage", ((BuilderError) livenessResponse).errorMessage);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                Gson gson = new Gson();
                String jsonString = gson.toJson(values(result));
                responsePromise.resolve(jsonString);
              } else if (livenessResponse instanceof ServiceFailure) {
                JSONObject result = new JSONObject();
                try {
                  result.put("state", "FAILURE");
                  result.put("errorCode", ((ServiceFailure) livenessResponse).errorCode);
                  result.put("errorMessage", ((ServiceFailure) livenessResponse).errorMessage);
                  result.put("livenessResult", ((ServiceFailure) livenessResponse).vidvLivenessResult);
                  result.put("capturedImages", detectedFaces);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                Gson gson = new Gson();
                String jsonString = gson.toJson(values(result));
                responsePromise.resolve(jsonString);
              } else if (livenessResponse instanceof UserExit) {
                // An exit still reports the partial liveness result and the faces captured before
                // leaving.
                JSONObject result = new JSONObject();
                try {
                  result.put("state", "EXIT");
                  result.put("step", ((UserExit) livenessResponse).step);
                  result.put("livenessResult", ((UserExit) livenessResponse).vidvLivenessResult);
                  result.put("capturedImages", detectedFaces);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                Gson gson = new Gson();
                String jsonString = gson.toJson(values(result));
                responsePromise.resolve(jsonString);
              } else if (livenessResponse instanceof CapturedActions) {
                detectedFaces.add(((CapturedActions) livenessResponse).detectedFace);
              }
            }
          });
    }
  }

  /** The result's entries, so that Gson writes them as the JSON object (not the JSONObject's fields). */
  private static Map<String, Object> values(JSONObject result) {
    // Keys come from the object itself, so opt finds a value for each. LinkedHashMap keeps the
    // entries in the order keys() returns them.
    Map<String, Object> values = new LinkedHashMap<>();
    for (Iterator<String> keys = result.keys(); keys.hasNext(); ) {
      String key = keys.next();
      values.put(key, result.opt(key));
    }
    return values;
  }
}
