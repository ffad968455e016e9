/*
 * Serves as the entry point and result relay for the liveness flow. onCreate reads the
 * LivenessConfig, locks orientation and checks for a front camera, then for camera permission,
 * then for a license fetched on a background thread. A license posts message 1, which starts
 * FaceoffLivenessActivity for a result; a missing license or an earlier check failure ends here
 * with a LivenessResponse. When the liveness screen returns SUCCESS and the config asks for OCR or
 * face comparison, the image is posted as JSON to a remote service and the reply is merged into
 * the result that returnResult hands back through LivenessResponseIPC.
 */
package com.zenvonix.faceoff.liveness;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zenvonix.faceoff.liveness.imageProcessing.LivenessResponse2;
import com.zenvonix.faceoff.liveness.licensing.License2;
import com.zenvonix.faceoff.liveness.licensing.LicensingHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class FaceoffLivenessInitializationActivity extends AppCompatActivity {

    public static final String FACEOFF_LIVENESS_CONFIG = "faceoff_liveness_config";
    public static final String LIVENESS_RESPONSE_CODE = "liveness_result_code";
    private int requestCode = 1;
    private LivenessConfig config;
    /**
     * Holds the response read back from the liveness screen; it is also the fallback result
     * whenever remote processing fails or returns nothing usable.
     */
    private LivenessResponse pendingResponse;

  private TextView loaderText;
  private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
  OkHttpClient httpClient;

  /**
   * Brings the license thread's outcome back to the UI thread: what == 1 launches the liveness
   * screen and any other value reports LICENSE_FAILED.
   */
  Handler messageHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);

      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (msg.what == 1 ) {
            launchLiveness();
          } else {
            reportResponse(LivenessResponse.Response.LICENSE_FAILED);
          }
        }
      });
    }
  };

  /**
   * Enqueues an asynchronous POST, so the callback methods run on an OkHttp worker thread rather
   * than the UI thread.
   */
  private Call postJson(String url, String json, okhttp3.Callback callback) {

    RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
    Request request = new Request.Builder()
        .url(url)
        .post(body)
        .build();

    Call call = httpClient.newCall(request);
    call.enqueue(callback);
    return call;
  }

  /**
   * Every failure path falls back to the unprocessed pendingResponse. Only a successful reply
   * whose body Gson parses into a non-null object yields a SUCCESS response that carries the
   * original bitmaps plus the OCR and face-comparison results.
   */
  private okhttp3.Callback responseCallback = new okhttp3.Callback() {
    @Override
    public void onFailure(Call call, IOException e) {
      returnResult(pendingResponse);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
      LivenessResponse result;
      if (response.isSuccessful()) {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
          // string() consumes the body, so it can be read only once.
          LivenessResponse2 responseObject= new Gson().fromJson(responseBody.string(), LivenessResponse2.class);
          if (responseObject == null) {
            result = pendingResponse;
          } else {
            result = new LivenessResponse(LivenessResponse.Response.SUCCESS,
                pendingResponse.getBase64EncodedFullBitmap(),
                pendingResponse.getBase64EncodedFaceBitmap(),
                responseObject.getOcrResponse(),
                responseObject.getFaceComparisonResponse()
            );
          }
        } else {
          result = pendingResponse;
        }
      } else {
        result = pendingResponse;
      }

      returnResult(result);
    }
  };

  private void sendImageForProcessing() {

    try {
      String nicFront = null;
      String nicBack = null;

      // A missing image stays null, and JSONObject.put with a null value removes the key, so that
      // image is left out of the body.
      if (config.getNicFrontImageInByte() != null) {
        nicFront = Base64.encodeToString(config.getNicFrontImageInByte(), Base64.DEFAULT);
      }

      if (config.getNicBackImageInByte() != null) {
        nicBack = Base64.encodeToString(config.getNicBackImageInByte(), Base64.DEFAULT);
      }

      JSONObject json = new JSONObject();
      json.put("croppingRequired", false);
      json.put("ocrRequired", config.getOcrRequired());
      json.put("comparisonRequired", config.getFaceComparisonRequired());
      json.put("nicFrontImage", nicFront);
      json.put("nicBackImage", nicBack);
      // The liveness image is already Base64-encoded by the liveness screen and is sent as is,
      // together with the config's userName and password.
      json.put("livenessImage", pendingResponse.getBase64EncodedFullBitmap());
      json.put("userName", config.getUsername());
      json.put("password", config.getPassword());

      String url = "https://image-service.example/api/v1/Utils/ProcessImage";
      Call response = postJson(url, json.toString(), responseCallback);

      // Callback handled by callback method
     } catch (Exception e) {
      // Any exception while building or enqueuing the request returns the unprocessed response
      // instead.
      returnResult(pendingResponse);
     }
  }

  private void launchLiveness() {
    try {
      startLivenessActivity();
    } catch (Exception e) {
      // If starting the screen throws, the cached license is dropped and INITIALIZATION_EXCEPTION
      // is reported with the exception's message.
      LicensingHelper.getInstance(this).removeLicenseFromCache();
      reportResponse(LivenessResponse.Response.INITIALIZATION_EXCEPTION.withMessage(e.getMessage()));
    }
  }

  private void checkCamera() {
    // Only a front-facing camera counts; without one NO_CAMERA is reported.
    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
      reportResponse(LivenessResponse.Response.NO_CAMERA);
    } else {
      requestCameraPermission();
    }
  }

  private void requestCameraPermission() {
    // Runtime permission exists from API 23 on; below that, or when it is already granted, the
    // flow goes straight to the license check. Request code 10 is the one matched in
    // onRequestPermissionsResult.
    if (Build.VERSION.SDK_INT >= 23) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
          != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.CAMERA },
            10);
      } else {
        checkLicense();
      }
    } else {
      checkLicense();
    }
  }

  private void startLivenessActivity() {
    Intent livenessIntent = new Intent(this, FaceoffLivenessActivity.class);
    livenessIntent.putExtra(FACEOFF_LIVENESS_CONFIG, config);
    // onActivityResult matches request code 1.
    startActivityForResult(livenessIntent, 1);
  }

  private void checkLicense() {
    // getLicense runs on a new thread, and its outcome comes back through messageHandler so the UI
    // work happens on the main thread.
    Thread licenseThread = new Thread(new Runnable() {
      public void run() {

        License2 license = LicensingHelper.getInstance(FaceoffLivenessInitializationActivity.this).getLicense();
            Message msg = new Message();
            msg.what = license == null ? 0 : 1;
            messageHandler.sendMessage(msg);
          }
        });

    licenseThread.start();
  }

  /**
   * Same helper as in the liveness screen: ORs the bits in or masks them out, then reapplies the
   * window attributes.
   */
  public void setWindowFlag(Activity activity, final int bits, boolean on) {
    Window win = activity.getWindow();
    WindowManager.LayoutParams winParams = win.getAttributes();
    if (on) {
      winParams.flags |= bits;
    } else {
      winParams.flags &= ~bits;
    }
    win.setAttributes(winParams);
  }

  public void reportResponse(LivenessResponse.Response response) {
      // Posts to the UI thread so it can be called from the license or network threads; it shows
      // the status message, then returns a response that carries only that status.
      runOnUiThread(new Runnable() {
          @Override
          public void run() {
            loaderText.setText(response.getResponseMessage());
            LivenessResponse livenessResponse = new LivenessResponse(response);
            returnResult(livenessResponse);
          }
      });
  }

  public void returnResult(LivenessResponse result) {
      Intent returnIntent = getIntent();
      int returnCode = LivenessResponseIPC.getInstance().setLivenessResponse(result);
      returnIntent.putExtra(LIVENESS_RESPONSE_CODE, returnCode);

    // Unlike the liveness screen, the activity result code here is the response's own code, sent
    // along with the IPC handle.
    setResult(result.getResponse().getResponseCode(), returnIntent);
    finish();
  }

  public void configureSystemUi() {
    if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
      setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
    }
    if (Build.VERSION.SDK_INT >= 19) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    if (Build.VERSION.SDK_INT >= 21) {
      setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
  }

  @Override
  protected void onActivityResult(int requestCode,
      int resultCode,
      Intent data) {
    super.onActivityResult(requestCode,
        resultCode,
        data);

    // Request code 1 is the liveness screen; any other code just finishes.
    if (requestCode == 1) {

      // CANCELLATION is used when the screen returned no OK result or no data.
      LivenessResponse.Response response = LivenessResponse.Response.CANCELLATION;
      if (resultCode == Activity.RESULT_OK  && data != null) {
        int returnCode = data.getIntExtra("liveness_response_code", -1);
        // The default of -1 for a missing extra, or 0, counts as LIVENESS_READ_FAILURE; a positive
        // code is looked up in the IPC registry.
        if (returnCode > 0) {
          pendingResponse = LivenessResponseIPC.getInstance().getLivenessResponse(returnCode);

          // Remote processing runs only for SUCCESS with OCR or face comparison enabled; its
          // outcome arrives later through responseCallback.
          if (pendingResponse.getResponse() == LivenessResponse.Response.SUCCESS && (config.getOcrRequired() || config.getFaceComparisonRequired())) {
            sendImageForProcessing();
          } else {
              returnResult(pendingResponse);
          }

          // Returning here keeps reportResponse below from setting a second result.
          return;

        } else {
            response = LivenessResponse.Response.LIVENESS_READ_FAILURE;
        }

      }

      reportResponse(response);
    } else {
      finish();
    }
  }

  @Override
  public void onBackPressed(){
    // This runs on the UI thread, so runOnUiThread inside reportResponse executes at once, and
    // CANCELLATION is set and finish called before the default back handling.
    reportResponse(LivenessResponse.Response.CANCELLATION);
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.custom_loader);

    configureSystemUi();

    // Connect and read timeouts of 60 s apply to the image-processing upload.
    httpClient = new OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS).build();

    loaderText = findViewById(R.id.txtLoader);

    config = getIntent().getParcelableExtra(FACEOFF_LIVENESS_CONFIG);

    if (config == null) {
      throw new IllegalArgumentException("LivenessConfig cannot be null");
    }

    int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    if (config.isOpenInLandscape()) {
      orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
    setRequestedOrientation(orientation);

    // Starts the chain: camera check, then permission, then license, then the liveness screen.
    checkCamera();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 10) {
      // An empty grant array, which Android returns when the request is interrupted, counts as a
      // denial.
      if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        this.reportResponse(LivenessResponse.Response.CAMERA_PERMISSION_REQUIRED);
      } else {
        checkLicense();
      }
    }
  }
}
