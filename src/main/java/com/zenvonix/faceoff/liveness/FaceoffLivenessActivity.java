/*
 * Runs the on-screen liveness check. onCreate requires a cached licensing instance and a
 * LivenessConfig in the Intent, picks a portrait or landscape layout, builds the camera frame
 * source and starts a countdown. When the countdown ends, startDetection hands frames to a
 * FaceLivenessController, which reports back through the LivenessCallback methods for prompts,
 * status views and the final result. onResume attaches a new preview view and starts the camera,
 * and onPause stops it. onResponse stores the result in LivenessResponseIPC, puts only its int
 * handle in the returned Intent, and finishes.
 */
package com.zenvonix.faceoff.liveness;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.annotation.KeepName;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.zenvonix.faceoff.liveness.common.CameraSourcePreview;
import com.zenvonix.faceoff.liveness.common.GraphicOverlay;
import com.zenvonix.faceoff.liveness.common.PreviewFrame;
import com.zenvonix.faceoff.liveness.detection.FaceLivenessController;
import com.zenvonix.faceoff.liveness.helpers.CircularOverlay;
import com.zenvonix.faceoff.liveness.licensing.LicensingHelper;

import java.io.IOException;

@KeepName
public final class FaceoffLivenessActivity extends AppCompatActivity implements LivenessCallback {

  /**
   * Created once in onCreate; set back to null if attaching it to the preview throws, and
   * startDetection treats that null as an initialization failure.
   */
  private PreviewFrame cameraSource = null;
  private CameraSourcePreview cameraPreview;
  private GraphicOverlay graphicOverlay;
  private FrameLayout previewLayout;
  private LivenessConfig config;
  /**
   * Built from the app's AssetManager, handed to the controller, and released in onDestroy.
   */
  private LivenessEngine assetLoader;
  private CircularOverlay circularOverlay;
  /**
   * Kept so onDestroy can cancel a countdown that is still running, since its onFinish would
   * otherwise call startDetection.
   */
  private CountDownTimer countDownTimer;
  private TextView countdownText;
  private TextView promptText;
  ProgressBar progressBar;
  RelativeLayout progressLayout;
  private ImageView verticalPhoneImage;
  private RelativeLayout verticalPhoneLayout;

  private void createCameraSource() {
    // The null check keeps one PreviewFrame for the activity even if this is called again.
    if (cameraSource == null) {
      cameraSource = new PreviewFrame(this, graphicOverlay);
    }
  }

  private void startCountdown(long countDownInterval) {
    countDownTimer = new CountDownTimer(countDownInterval, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 2999 ms remaining is shown as 2.
        long seconds = millisUntilFinished / 1000;
        countdownText.setText(String.valueOf(seconds));
      }

      @Override
      public void onFinish() {
        countdownText.setVisibility(View.GONE);
        // The end of the countdown is the only place in this activity that starts detection.
        startDetection();
      }
    };
    countDownTimer.start();
  }

  // 0 selects the back camera, 1 the front camera
  private int getCameraFacing() {
    return config.getCameraView() == LivenessConfig.CameraView.BACK_CAMERA
        ? 0
        : 1;
  }

  /**
   * Setting the controller as the frame processor is what starts analysis; a camera that failed
   * to start (cameraSource null) ends the screen with INITIALIZATION_EXCEPTION instead.
   */
  private void startDetection() {
    if (cameraSource == null) {
      onResponse(new LivenessResponse(LivenessResponse.Response.INITIALIZATION_EXCEPTION));
      return;
    }
    // The activity is passed twice: once as the context and once as the LivenessCallback that
    // receives prompts, status codes and the final response.
    FaceLivenessController controller = new FaceLivenessController(this,
        findViewById(android.R.id.content),
        cameraSource,
        this,
        config,
        assetLoader,
        circularOverlay);

    cameraSource.setProcessor(controller);
  }

  /**
   * Returns false for landscape and for any other orientation value, such as undefined; only
   * portrait gives true.
   */
  private boolean isPortrait() {
    int orientation = getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      return false;
    }
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      return true;
    }
    return false;
  }

  /**
   * Applies the configured facing before attaching the source to the preview. On IOException the
   * source is released and nulled, so a later startDetection reports INITIALIZATION_EXCEPTION.
   * Does nothing if no source exists.
   */
  private void startCameraSource() {
    if (cameraSource != null) {
      try {
        // A missing overlay is only logged; attaching continues.
        if (graphicOverlay == null) {
          ChallengeLog.log("resume: graphOverlay is null");
        }
        cameraSource.setFacing(getCameraFacing());
        cameraPreview.setCameraSource(cameraSource, graphicOverlay);
      } catch (IOException e) {
        Log.e("Marlo", "Unable to start camera source.", e);
        cameraSource.release();
        cameraSource = null;
      }
    }
  }

  @Override
  public void onStatusCode(int status) {
    // Status codes are view resource ids. The vertical-phone id shows that image and layout and
    // hides the progress layout, the progress id does the reverse, and any other value changes
    // nothing.
    if (R.id.iv_vertical_phone == status) {
      verticalPhoneImage.setVisibility(View.VISIBLE);
      verticalPhoneLayout.setVisibility(View.VISIBLE);
      progressLayout.setVisibility(View.GONE);
    } else if (R.id.progress_circular == status) {
      verticalPhoneImage.setVisibility(View.GONE);
      verticalPhoneLayout.setVisibility(View.GONE);
      progressLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * ORs the bits into the window flags or masks them out, then reapplies the attributes so the
   * change takes effect; for example, on=false with bits 0x4 turns flags 0x6 into 0x2.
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

  @Override
  public void onResponse(LivenessResponse livenessResponse) {
    Log.d("Marlo FLA", livenessResponse.getResponse().name());
    // Only the int handle returned by the process-wide registry goes into the Intent, so the
    // receiver reads the response back through LivenessResponseIPC in the same process.
    int returnCode = LivenessResponseIPC.getInstance().setLivenessResponse(livenessResponse);
    // Reuses the launching Intent, so its extras, the config included, come back with the result.
    Intent returnIntent = getIntent();
    returnIntent.putExtra("liveness_response_code", returnCode);

    // RESULT_OK is returned for every outcome, failures included; the real status is carried by
    // the stored response.
    setResult(Activity.RESULT_OK, returnIntent);
    finish();
  }

  @Override
  public void onMessage(String message) {
      promptText.setText(message);
  }


  public void configureSystemUi() {
    // API 19 and 20 get a translucent status bar; from 19 up the layout extends under the status
    // bar; API 21 and later clear the translucent flag and paint the bar transparent instead.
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
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ChallengeLog.log("onCreate");

    configureSystemUi();

    // Without a cached licensing instance onCreate throws before any UI is built.
    if (LicensingHelper.getCachedInstance() == null) {
      throw new IllegalArgumentException("SDK is not initialized");
    }

    // Firebase is initialized here only if the app has not already done so, using the package name
    // as the application id.
    if (FirebaseApp.getApps(this).isEmpty()) {
      FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
          .setApplicationId(getPackageName())
          .build());
    }

    config = getIntent().getParcelableExtra(FaceoffLivenessInitializationActivity.FACEOFF_LIVENESS_CONFIG);

    if (config == null) {
      throw new IllegalArgumentException("LivenessConfig cannot be null");
    }

    int layoutResource;
    // One flag both locks the orientation and selects the matching layout resource.
    if (config.isOpenInLandscape()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      layoutResource = R.layout.activity_faceoff_liveness_landscape;
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      layoutResource = R.layout.activity_faceoff_liveness;
    }

    setContentView(layoutResource);

    circularOverlay = findViewById(R.id.circularOverlay);
    countdownText = findViewById(R.id.countdownTextView);
    promptText = findViewById(R.id.liveness_layout_promptText);
    progressBar = findViewById(R.id.progress_circular);
    verticalPhoneImage = findViewById(R.id.iv_vertical_phone);
    verticalPhoneLayout = findViewById(R.id.rl_vertical_phone);
    progressLayout = findViewById(R.id.progress_circular_layout);

    // These metrics are only logged.
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int height = displayMetrics.heightPixels;
    int width = displayMetrics.widthPixels;

    Log.e("FaceoffLiveness", "onCreate: Height" + height );
    Log.e("FaceoffLiveness", "onCreate: DisplayWidth" + width );

    graphicOverlay = findViewById(R.id.fireFaceOverlay);
    if (graphicOverlay == null) {
      ChallengeLog.log("graphicOverlay is null");
    }

    // Size the camera preview layout to the display
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int dWidth = size.x;
    int dHeight = size.y;

    previewLayout = findViewById(R.id.fl_camera_preview);
    // Both branches give the preview container the full display size, so the preview covers the
    // screen in either orientation.
    if (isPortrait()) {
      previewLayout.setLayoutParams(new RelativeLayout.LayoutParams(dWidth , dHeight));
    } else {
      previewLayout.setLayoutParams(new RelativeLayout.LayoutParams(dWidth, dHeight));
    }

    AssetManager assetManager = this.getAssets();
    assetLoader = new LivenessEngine(assetManager);
    createCameraSource();
    // The config gives seconds; multiplying by 1000L gives milliseconds, so 3 becomes 3000 ms.
    startCountdown(config.getInitialCountDown() * 1000L);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    assetLoader.release();
    // The source is null here if attaching it to the preview failed.
    if (cameraSource != null) {
      cameraSource.release();
    }
  }

  /**
   * Stops the camera.
   */

  @Override
  protected void onPause() {
    super.onPause();

    // cameraPreview exists here because onResume, which creates it, always runs before onPause.
    cameraPreview.stop();
  }

  @Override
  public void onResume() {
    super.onResume();
    ChallengeLog.log("onResume");

    // A new preview view is built with the configured facing on each resume and is centered in the
    // container.
    cameraPreview = new CameraSourcePreview(this, getCameraFacing());
    previewLayout.addView(cameraPreview);
    ((FrameLayout.LayoutParams) cameraPreview.getLayoutParams()).gravity = Gravity.CENTER;

    // Starting the camera here rather than in onCreate brings it back after each pause.
    startCameraSource();
  }
}
