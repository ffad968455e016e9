package me.galnolix.vidvocrsdk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import me.galnolix.vidvocrsdk.cameraSettings.CaptureIdFragment;
import me.galnolix.vidvocrsdk.database.DatabaseManager;
import me.galnolix.vidvocrsdk.database.DeviceRecord;
import me.galnolix.vidvocrsdk.databinding.VidvOcrActivityHostBinding;
import me.galnolix.vidvocrsdk.http.PinnedCertificate;
import me.galnolix.vidvocrsdk.network.SdkEventApi;
import me.galnolix.vidvocrsdk.sdk.CapturedImages;
import me.galnolix.vidvocrsdk.sdk.ServiceFailure;
import me.galnolix.vidvocrsdk.sdk.Success;
import me.galnolix.vidvocrsdk.sdk.UserExit;
import me.galnolix.vidvocrsdk.sdk.VIDVOCRConfig;
import me.galnolix.vidvocrsdk.sdk.VIDVOCRConstants;
import me.galnolix.vidvocrsdk.sdk.VIDVOCRResponse;
import me.galnolix.vidvocrsdk.ui.VIDVInitializeSession;
import me.galnolix.vidvocrsdk.viewmodel.CapturedImageData;
import me.galnolix.vidvocrsdk.viewmodel.VIDVError;
import me.galnolix.vidvocrsdk.viewmodel.VIDVErrorTypes;
import me.galnolix.vidvocrsdk.viewmodel.VIDVEvent;

/**
 * The SDK's host: asks for the camera, starts the session, shows the capture screen, sends the
 * two sides to the OCR service, ends the session and hands the outcome to the run's listener.
 */
public class OCRHostActivity extends BaseActivity {
    /** The run that Builder.start opened this activity for. */
    public static VIDVOCRConfig config;
    /**
     * Only permission answers with this code are handled in onRequestPermissionsResult.
     */
    private static final int CAMERA_REQUEST = 1;

    ActivityResultLauncher<Intent> settingsLauncher;
    /**
     * Built before onCreate sets dataManager, so reportError checks it for null; config must be
     * set before any report.
     */
    final ErrorReporter errorListener = new ErrorReporter();
    DatabaseManager dataManager;
    private VidvOcrActivityHostBinding binding;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private VIDVInitializeSession session;
    private String front;
    private boolean done;

    /** Logs each error to the run's log listener and the log database. */
    class ErrorReporter {
        /**
         * config is read without a check, so this fails if no run's config is held.
         */
        void reportError(VIDVError error) {
            if (config.logsListener != null) config.logsListener.onLog(error);
            if (dataManager != null) dataManager.helper.insertError(error);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = VidvOcrActivityHostBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Registered in onCreate because activity results must be registered before the activity
        // starts. The settings screen's result code says nothing, so the permission is checked
        // again on return.
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (hasCamera()) startSession();
            else new CameraPermissionHandler(this).onStepReset();
        });
        // A database failure is logged but does not stop the run; events and errors then reach
        // only logsListener.
        try {
            dataManager = DatabaseManager.getInstance(this);
        } catch (RuntimeException e) {
            dataManager = null;
            errorListener.reportError(new VIDVError(VIDVOCRConstants.VIDV_OCR_ERROR_DATABASE, String.valueOf(e.getMessage()),
                    new Date(), getString(R.string.vidv_ocr_step_initialization), VIDVErrorTypes.DATABASE_ERROR));
        }
        // Loaded before any network call. If it fails, the run ends here before a session exists,
        // so endSession has nothing to end.
        try {
            PinnedCertificate.load(config.sslCertificate);
        } catch (Exception e) {
            fail(VIDVOCRConstants.VIDV_OCR_ERROR_SESSION_FAILED, String.valueOf(e.getMessage()), R.string.vidv_ocr_step_initialization);
            return;
        }
        // Logged before the session starts, so this event carries a null session id.
        logEvent("initialization", R.string.vidv_ocr_step_initialization);
        if (hasCamera()) startSession();
        else requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CAMERA_REQUEST) return;
        // An empty result, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startSession();
        else new CameraPermissionHandler(this).onStepDone();
    }

    private boolean hasCamera() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void startSession() {
        // Network work runs on the io scheduler and callbacks on the main thread; disposing in
        // onDestroy drops callbacks for a destroyed activity.
        disposables.add(VIDVInitializeSession.start(config)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSessionReady, e -> fail(VIDVOCRConstants.VIDV_OCR_ERROR_SESSION_FAILED,
                        String.valueOf(e.getMessage()), R.string.vidv_ocr_step_initialization)));
    }

    private void onSessionReady(VIDVInitializeSession session) {
        this.session = session;
        logEvent("session_started", R.string.vidv_ocr_step_initialization);
        binding.vidvOcrProgress.setVisibility(View.GONE);
        // commitNow runs the transaction at once, so the capture screen is attached, with
        // session() already set, before this returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.vidv_ocr_nav_host_fragment, new CaptureIdFragment())
                .commitNow();
    }

    public VIDVInitializeSession session() {
        return session;
    }

    public boolean manualCapture() {
        return config.manualCaptureMode;
    }

    /** One side was captured by the capture screen: front first, then back. */
    public void onSideCaptured(Bitmap side) {
        // front is null only before the first side, so the first call is the front and every later
        // one is treated as the back.
        String jpeg = base64(side);
        boolean isFront = front == null;
        logEvent(isFront ? "front_captured" : "back_captured",
                isFront ? R.string.vidv_ocr_step_camera_screen_front_side : R.string.vidv_ocr_step_camera_screen_back_side);
        // Each side reaches the listener as CapturedImages before any final outcome.
        config.listener.onOCRResult(new CapturedImages(new CapturedImageData(isFront ? "front" : "back", jpeg)));
        if (isFront) {
            front = jpeg;
            return;
        }
        // A capture-only run ends after the back side with a Success carrying no data, and no OCR
        // call is made.
        if (config.captureOnlyMode) {
            finishWith(new Success(null));
            return;
        }
        binding.vidvOcrProgress.setVisibility(View.VISIBLE);
        JsonObject request = new JsonObject();
        request.addProperty("session_id", session.sessionId);
        request.addProperty("front_img", front);
        request.addProperty("back_img", jpeg);
        request.addProperty("document_verification", config.documentVerification);
        request.addProperty("data_validation", config.dataValidation);
        request.addProperty("return_data_validation_error", config.returnValidationError);
        disposables.add(VIDVInitializeSession.ocrApi(config, session.sessionId).submitOcr(VIDVInitializeSession.body(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> finishWith(new Success(VIDVInitializeSession.data(result))),
                        e -> fail(VIDVOCRConstants.VIDV_OCR_ERROR_OCR_FAILED, String.valueOf(e.getMessage()),
                                R.string.vidv_ocr_step_review_data)));
    }

    /** The user left the run. */
    public void exit(String step) {
        finishWith(new UserExit(step, null));
    }

    @Override
    public void onBackPressed() {
        // The step reported follows the side still awaited: front until it is captured, back
        // after.
        exit(getString(front == null ? R.string.vidv_ocr_step_camera_screen_front_side : R.string.vidv_ocr_step_camera_screen_back_side));
    }

    void finishWithError(Integer code, String message, String step) {
        finishWith(new ServiceFailure(code, message, null));
    }

    /** Logs the error, then ends the run with it. */
    private void fail(Integer code, String message, int step) {
        errorListener.reportError(new VIDVError(code, message, new Date(), getString(step), VIDVErrorTypes.NETWORK_ERROR));
        finishWithError(code, message, getString(step));
    }

    private void finishWith(VIDVOCRResponse response) {
        // Only the first outcome reaches the listener; a later success, failure or exit is
        // dropped.
        if (done) return;
        done = true;
        binding.vidvOcrProgress.setVisibility(View.GONE);
        // The session is ended before the listener hears the outcome; endSession's calls run on
        // their own and do not delay it.
        endSession();
        config.listener.onOCRResult(response);
        finish();
    }

    /** Ends the bundle session and uploads the logged events; neither outcome changes the run's. */
    private void endSession() {
        if (session == null) return;
        JsonObject request = new JsonObject();
        request.addProperty("bundle_key", config.bundleKey);
        request.addProperty("session_id", session.sessionId);
        // Not added to disposables, so onDestroy does not cancel it after finish().
        VIDVInitializeSession.sessionApi(config).endBundleSession(VIDVInitializeSession.body(request))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, new IgnoringErrorConsumer(this));
        if (dataManager == null) return;
        // The events of every stored device record are sent, each under its own session id,
        // through a client for the current session.
        for (DeviceRecord device : dataManager.helper.getDevices()) {
            JsonObject log = new JsonObject();
            log.addProperty("session_id", device.getSessionId());
            log.add("events", new com.google.gson.Gson().toJsonTree(dataManager.helper.getEventsBySession(device.getSessionId())));
            VIDVInitializeSession.serviceApi(config, session.sessionId, SdkEventApi.class).logEvents(VIDVInitializeSession.body(log))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new OcrResultConsumer(this, device), new IgnoringErrorConsumer(this));
        }
    }

    private void logEvent(String key, int screen) {
        VIDVEvent event = new VIDVEvent(key, "info", getString(screen), System.currentTimeMillis(),
                session == null ? null : session.sessionId);
        if (config.logsListener != null) config.logsListener.onLog(event);
        if (dataManager != null) dataManager.helper.insertEvent(event);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    private static String base64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; NO_WRAP keeps line breaks out of the Base64 that goes into JSON.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
