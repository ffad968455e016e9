/*
 * Connects a JavaScript call to the OCR SDK: startOCR checks the required options, turns the rest
 * into settings on a fresh builder, and starts the SDK flow on the current activity. The SDK
 * listener collects captured images and, when logging is on, log events and errors in per-call
 * lists. It then writes the final outcome with those lists into a JSON string through toJson and
 * settles the caller's promise with it. In the shown code only a missing required key rejects the
 * promise; every SDK outcome resolves it, including errors, so JS must read the state field.
 */
package com.pelvovik;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import me.galnolix.vidvocrsdk.sdk.BuilderError;
import me.galnolix.vidvocrsdk.sdk.CapturedImages;
import me.galnolix.vidvocrsdk.sdk.ServiceFailure;
import me.galnolix.vidvocrsdk.sdk.Success;
import me.galnolix.vidvocrsdk.sdk.UserExit;
import me.galnolix.vidvocrsdk.sdk.VIDVOCRConfig;
import me.galnolix.vidvocrsdk.sdk.VIDVOCRListener;
import me.galnolix.vidvocrsdk.sdk.VIDVOCRResponse;
import me.galnolix.vidvocrsdk.viewmodel.CapturedImageData;
import me.galnolix.vidvocrsdk.viewmodel.VIDVError;
import me.galnolix.vidvocrsdk.viewmodel.VIDVEvent;
import me.galnolix.vidvocrsdk.viewmodel.VIDVLogListener;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = VidvocrModule.NAME)
public class VidvocrModule extends ReactContextBaseJavaModule {
  public static final String NAME = "Vidvocr";
  /**
   * Error code passed to promise.reject when a required option key is absent; no other reject code
   * appears in this module.
   */
  private String PluginInitialzingError = "6001";
  /**
   * Result string of the latest final response; each one overwrites it.
   */
  private String jsonInString;

  private Promise promise;

  /**
   * The SDK callbacks fill these lists during a run, and they are written into the result.
   * startOCR replaces all three, and the listeners read the fields, so they add to whichever lists
   * are current.
   */
  private ArrayList<CapturedImageData> capturedImages = new ArrayList<CapturedImageData>();
  private ArrayList<VIDVError> errors = new ArrayList<VIDVError>();
  private ArrayList<VIDVEvent> events = new ArrayList<VIDVEvent>();

  /**
   * A new builder is made on each call, so settings such as headers from an earlier run never
   * carry over.
   */
  private VIDVOCRConfig.Builder builder;

  public VidvocrModule(ReactApplicationContext reactContext) {
    super(reactContext);
    capturedImages = new ArrayList<CapturedImageData>();
    errors = new ArrayList<VIDVError>();
    events = new ArrayList<VIDVEvent>();
    builder = new VIDVOCRConfig.Builder();
  }

  /** The object's members as one JSON document, its lists and SDK objects written by Gson. */
  private static String toJson(JSONObject jsonObject) {
    // LinkedHashMap keeps the keys in the order jsonObject.keys() yields them, so the output
    // member order follows that iteration.
    Map<String, Object> members = new LinkedHashMap<>();
    for (java.util.Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
      String key = keys.next();
      // opt returns the stored object as is (a String, an SDK object or an ArrayList), so Gson
      // serialises it by reflection instead of org.json's own string form.
      members.put(key, jsonObject.opt(key));
    }
    return new Gson().toJson(members);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void startOCR(final ReadableMap options, final Promise promise) {
    this.promise = promise;
    capturedImages = new ArrayList<CapturedImageData>();
    errors = new ArrayList<VIDVError>();
    events = new ArrayList<VIDVEvent>();
    builder = new VIDVOCRConfig.Builder();
    Activity currentActivity = getCurrentActivity();
    // toHashMap gives plain Java values: Boolean for booleans, Double for numbers and HashMap for
    // nested objects, which the casts below rely on.
    final HashMap<String, Object> inputs = options.toHashMap();

    // Keys are checked in the order base_url, access_token, bundle_key, and only the first missing
    // one is reported. A key that is present with a null value passes.
    if (!inputs.containsKey("base_url")) {
      promise.reject(PluginInitialzingError, "please make sure you entered base url correctly");
    } else if (!inputs.containsKey("access_token")) {
      promise.reject(PluginInitialzingError, "please make sure you entered access token correctly");
    } else if (!inputs.containsKey("bundle_key")) {
      promise.reject(PluginInitialzingError, "please make sure you entered bundle key correctly");
    } else {
      // An absent, null or empty language falls back to "en": "ar" is passed through, while ""
      // becomes "en".
      if(inputs.containsKey("language") && inputs.get("language") != null && !inputs.get("language").toString().equals("")){
        builder.setLanguage((String) inputs.get("language").toString());
      }else{
        builder.setLanguage("en");
      }
      // Each boolean option is applied only when its key is present; otherwise the builder keeps
      // its own default.
      if (inputs.containsKey("document_verification")) {
        builder.setDocumentVerification((Boolean) inputs.get("document_verification"));
      }
      if (inputs.containsKey("data_validation")) {
        builder.setDataValidation((Boolean) inputs.get("data_validation"));
      }
      if (inputs.containsKey("return_data_validation_error")) {
        builder.setReturnValidationError((Boolean) inputs.get("return_data_validation_error"));
      }
      if (inputs.containsKey("review_data")) {
        builder.setReviewData((Boolean) inputs.get("review_data"));
      }
      if (inputs.containsKey("capture_only_mode")) {
        builder.setCaptureOnlyMode((Boolean) inputs.get("capture_only_mode"));
      }
      if (inputs.containsKey("manual_capture_mode")) {
        builder.setManualCaptureMode((Boolean) inputs.get("manual_capture_mode"));
      }
      if (inputs.containsKey("preview_captured_image")) {
        builder.setPreviewCapturedImage((Boolean) inputs.get("preview_captured_image"));
      }
      if (inputs.containsKey("headers")) {
        HashMap<String, Object> headers = (HashMap<String, Object>) inputs.get("headers");
        // An empty headers map is skipped. Values are stringified, so a JS number 5 arrives as a
        // Double and is sent as "5.0".
        if (headers.size() > 0) {
          HashMap<String, String> headersNew = new HashMap<>();
          for (Map.Entry<String, Object> entry : headers.entrySet()) {
            headersNew.put(entry.getKey(), entry.getValue().toString());
          }
          builder.setHeaders(headersNew);
        }
      }
      if (inputs.containsKey("ssl_certificate")) {
        // The certificate comes in as text; its UTF-8 bytes are wrapped in a stream for the SDK.
        builder.setSSLCertificate(new ByteArrayInputStream(inputs.get("ssl_certificate").toString().getBytes(StandardCharsets.UTF_8)));
      }
      // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives opaque red.
      // An empty string skips the colour, and an unrecognised string makes parseColor throw
      // IllegalArgumentException.
      if (inputs.containsKey("primary_color") && !inputs.get("primary_color").toString().equals("")) {
        builder.setPrimaryColor(Color.parseColor((String) inputs.get("primary_color")));
      }

      // The three required values are read only after the presence checks above have passed.
      builder.setBaseUrl((String) options.getString("base_url"))
      .setAccessToken((String) options.getString("access_token"))
      .setBundleKey((String) options.getString("bundle_key"));
      // The log listener is attached only when enable_logging is true; the same test later decides
      // whether events and errors go into the result.
      if(inputs.containsKey("enable_logging") && (Boolean) inputs.get("enable_logging")){
            builder.setLogsListener(new VIDVLogListener() {
              @Override
              public void onLog(VIDVEvent vidvEvent) {
                events.add(vidvEvent);
              }

              @Override
              public void onLog(VIDVError vidvError) {
                errors.add(vidvError);
              }
            });
      }
      // Called for intermediate CapturedImages responses and for the final outcome. Each final
      // branch builds a JSONObject whose state is SUCCESS, ERROR, FAILURE or EXIT and resolves the
      // promise with its JSON text.
      builder.start(currentActivity, new VIDVOCRListener() {
              @Override
              public void onOCRResult(VIDVOCRResponse vidvocrResponse) {
                if (vidvocrResponse instanceof Success) {
                  JSONObject jsonObject = new JSONObject();
                  try {
                    jsonObject.put("state", "SUCCESS");
                    // org.json removes a key when put receives null, so null data leaves ocrResult
                    // out of the output.
                    jsonObject.put("ocrResult", ((Success) vidvocrResponse).getData());
                    jsonObject.put("capturedImages", capturedImages);
                    if(inputs.containsKey("enable_logging") && (Boolean) inputs.get("enable_logging")){
                      jsonObject.put("events", events);
                      jsonObject.put("errors", errors);
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  // The JSONObject's members are serialised with Gson, so its lists and SDK
                  // objects reach JS as JSON too.
                  jsonInString = toJson(jsonObject);
                  promise.resolve(jsonInString);
                } else if (vidvocrResponse instanceof BuilderError) {
                  // Builder errors carry only a code and a message, with no images or logs.
                  JSONObject jsonObject = new JSONObject();
                  try {
                    jsonObject.put("state", "ERROR");
                    jsonObject.put("errorCode", ((BuilderError) vidvocrResponse).getCode());
                    jsonObject.put("errorMessage", ((BuilderError) vidvocrResponse).getMessage());
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  jsonInString = toJson(jsonObject);
                  promise.resolve(jsonInString);
                } else if (vidvocrResponse instanceof ServiceFailure) {
                  JSONObject jsonObject = new JSONObject();
                  try {
                    // A service failure still returns whatever data, images and logs were
                    // gathered, alongside the error code and message.
                    jsonObject.put("state", "FAILURE");
                    jsonObject.put("errorCode", ((ServiceFailure) vidvocrResponse).getCode());
                    jsonObject.put("errorMessage", ((ServiceFailure) vidvocrResponse).getMessage());
                    jsonObject.put("ocrResult", ((ServiceFailure) vidvocrResponse).getData());
                    jsonObject.put("capturedImages", capturedImages);
                    if(inputs.containsKey("enable_logging") && (Boolean) inputs.get("enable_logging")){
                      jsonObject.put("events", events);
                      jsonObject.put("errors", errors);
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  jsonInString = toJson(jsonObject);
                  promise.resolve(jsonInString);
                } else if (vidvocrResponse instanceof UserExit) {
                  JSONObject jsonObject = new JSONObject();
                  try {
                    jsonObject.put("state", "EXIT");
                    // EXIT results also carry the step reported by UserExit, plus any partial data
                    // and images.
                    jsonObject.put("step",((UserExit) vidvocrResponse).getStep());
                    jsonObject.put("ocrResult", ((UserExit) vidvocrResponse).getData());
                    jsonObject.put("capturedImages", capturedImages);
                    if(inputs.containsKey("enable_logging") && (Boolean) inputs.get("enable_logging")){
                      jsonObject.put("events", events);
                      jsonObject.put("errors", errors);
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  jsonInString = toJson(jsonObject);
                  promise.resolve(jsonInString);
                } else if (vidvocrResponse instanceof CapturedImages) {
                  // Images are collected here and reported with the final result
                  capturedImages.add(((CapturedImages) vidvocrResponse).getImages());
                }
              }
      });
    }
  }
}
