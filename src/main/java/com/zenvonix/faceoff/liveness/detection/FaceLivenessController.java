/*
 * Runs a face liveness check on camera frames in two phases: a selfie capture checked by a server,
 * then a series of on-screen challenges checked on the device. Before the challenges start,
 * checkFrameAlignment applies a chain of gates to each frame: the phone is upright, a face is
 * present, the spoof score passes, the face sits in the circle and faces the camera. It then
 * collects frames at least a second apart and uploads them through postImages. The uploadCallback
 * reads the server's prediction and either finishes the check, offers a retry, or marks the selfie
 * as loaded. When local checks are on, startTransitionAnimation then posts onChallengeFinished,
 * and from then on processChallenge feeds each frame to a LivenessChallenge tracker. The shared
 * flags are written by frame callbacks, the OkHttp callback thread and the handler, and
 * finishLiveness sets finished, after which onDetectionSuccess ignores frames.
 */
package com.zenvonix.faceoff.liveness.detection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.google.gson.Gson;
import com.zenvonix.faceoff.liveness.ChallengeLog;
import com.zenvonix.faceoff.liveness.LivenessCallback;
import com.zenvonix.faceoff.liveness.LivenessConfig;
import com.zenvonix.faceoff.liveness.LivenessEngine;
import com.zenvonix.faceoff.liveness.LivenessResponse;
import com.zenvonix.faceoff.liveness.PredictionResponse;
import com.zenvonix.faceoff.liveness.R;
import com.zenvonix.faceoff.liveness.VisionProcessor;
import com.zenvonix.faceoff.liveness.common.FaceGeometry;
import com.zenvonix.faceoff.liveness.common.FrameData;
import com.zenvonix.faceoff.liveness.common.GraphicOverlay;
import com.zenvonix.faceoff.liveness.common.PreviewFrame;
import com.zenvonix.faceoff.liveness.g.ChallengeResult;
import com.zenvonix.faceoff.liveness.g.ChallengeType;
import com.zenvonix.faceoff.liveness.g.FaceRectStatus;
import com.zenvonix.faceoff.liveness.g.LivenessChallenge;
import com.zenvonix.faceoff.liveness.helpers.CircularOverlay;
import com.zenvonix.faceoff.liveness.helpers.LivenessAudioPlayer;
import com.zenvonix.faceoff.liveness.helpers.LivenessStepController;
import com.zenvonix.faceoff.liveness.helpers.TiltSensorListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * VisionProcessor calls detectInImage for each frame and passes the detected faces to
 * onDetectionSuccess or onDetectionFailure.
 */
public class FaceLivenessController extends VisionProcessor<List<FirebaseVisionFace>> {
    /**
     * Builds contour points for position and frontality checks and for most challenges.
     */
    private final FirebaseVisionFaceDetector contourDetector;
    /**
     * Gives the eye-open and smile probabilities that the BLINK and SMILE challenges need.
     */
    private final FirebaseVisionFaceDetector classificationDetector;
    private LinearLayout bottomTipsLayout;
    private RelativeLayout timeoutLayout;
    private Context context;
    private Handler handler;
    private TiltSensorListener orientationHelper;
    private com.zenvonix.faceoff.liveness.LivenessCallback livenessCallback;
    private LivenessAudioPlayer livenessAudioPlayer;
    private LivenessStepController challengeViewController;
    private PreviewFrame previewFrame;
    private LivenessEngine livenessEngine;
    private CircularOverlay circularOverlay;
    private String challengeToken;
    private OkHttpClient httpClient;

    private LivenessConfig livenessConfig;

    private static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");
    private ChallengeType currentChallenge;
    private LivenessChallenge challengeTracker;
    private Date startTime;
    /**
     * The default of 3 is replaced in the constructor by the configured maximum.
     */
    private int requiredChallenges = 3;
    /**
     * Becomes true only in onChallengeFinished, and switches onDetectionSuccess from alignment and
     * selfie capture to challenge processing.
     */
    private boolean challengesStarted = false;
    private boolean finished = false;
    /**
     * True while one challenge has a live tracker and a running 20-second timer. It is separate
     * from challengesStarted, which covers the whole challenge phase.
     */
    private boolean challengeStarted = false;
    /**
     * True from submitSelfie until the server answers with prediction 1 or 2, or the user taps
     * Retry. While it is true, checkFrameAlignment does nothing.
     */
    private boolean isSelfieLoading = false;
    private boolean isSelfieLoaded = false;
    /**
     * Both the index into challengeViewController.challenges and the number of challenges passed
     * so far.
     */
    private int progressCounter = 0;
    /**
     * Frames kept for upload. It grows up to the configured number of frames and is cleared only
     * by the Retry button.
     */
    private List<Bitmap> capturedImages = new ArrayList<>();
    /**
     * Starts the first challenge rather than ending one: it resets progress to 0, shows the step,
     * and starts the tracker at once, so the 20-second timer counts from this post.
     */
    private Runnable onChallengeFinished = new Runnable() {
        @Override
        public void run() {
            resetChallenges();

            currentChallenge = challengeViewController.challenges.get(progressCounter);
            queueChallenge(currentChallenge, 20);
            challengesStarted = true;
            startChallenge(currentChallenge);
        }
    };
    private Integer sensorRotation = 270;

    /**
     * 0 means not armed. Otherwise it holds the epoch time in milliseconds after which frames may
     * be captured, which requires about one second of steady framing.
     */
    private long autoCaptureDelay = 0;
    private TextView timeoutText;
    /**
     * These three values are passed unchanged to computeConfidence along with the frame bytes.
     */
    private int engineWidth = 640;
    private int engineHeight = 480;
    private int engineParam = 7;
    private float engineConfidence = 0f;
    /**
     * Read once in the constructor, so an engine that initializes later is never used.
     */
    private boolean engineAvailable = false;
    /**
     * Returned by passesSpoofCheck when the engine is unavailable. It stays false because nothing
     * here changes it.
     */
    private boolean allowIfEngineFails = false;

    /**
     * Starts at 0, so the first capture always clears the one-second gap check.
     */
    private long lastCaptureTime = 0;
    private long currentCaptureTimeTemp = 0;


    /**
     * The order matters: livenessConfig and requiredChallenges must be set before the
     * LivenessStepController is built, because it receives both.
     */
    public FaceLivenessController(
            Context context, View rootView,
            PreviewFrame previewFrame,
            LivenessCallback livenessCallback,
            LivenessConfig livenessConfig,
            LivenessEngine livenessEngine,
            CircularOverlay circularOverlay
    ) {
        FirebaseVisionFaceDetectorOptions contourOptions =
                new FirebaseVisionFaceDetectorOptions.Builder()
                        .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                        .setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS)
                        .build();

        FirebaseVisionFaceDetectorOptions classificationOptions =
                new FirebaseVisionFaceDetectorOptions.Builder()
                        .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                        .setClassificationMode(FirebaseVisionFaceDetectorOptions.ALL_CLASSIFICATIONS)
                        .build();

        this.livenessConfig = livenessConfig;
        this.requiredChallenges = livenessConfig.getMaxChallenges();

        contourDetector = FirebaseVision.getInstance().getVisionFaceDetector(contourOptions);
        classificationDetector = FirebaseVision.getInstance().getVisionFaceDetector(classificationOptions);

        bottomTipsLayout = rootView.findViewById(R.id.liveness_layout_bottom_tips_head);
        timeoutLayout = rootView.findViewById(R.id.detection_step_timeoutRel);

        // The countdown label starts at 20 to match the 20000 ms challenge window that
        // processChallenge uses.
        timeoutText = rootView.findViewById(R.id.detection_step_timeout_garden); timeoutText.setText("20");
        this.context = context;
        // Handler() binds to the looper of the thread that builds the controller. UI work from
        // OkHttp threads and frame callbacks is posted here.
        handler = new Handler();
        orientationHelper = new TiltSensorListener(context);
        this.livenessCallback = livenessCallback;
        livenessAudioPlayer = new LivenessAudioPlayer(context);
        challengeViewController = new LivenessStepController(context, rootView, requiredChallenges, livenessConfig);
        challengeViewController.initLayouts();
        this.previewFrame = previewFrame;
        this.livenessEngine = livenessEngine;
        this.engineAvailable = livenessEngine.isInitialized();
        this.circularOverlay = circularOverlay;

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // Drawables load on a separate thread so the constructor returns without waiting for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                challengeViewController.preloadDrawables();
            }
        }).start();
    }

    /**
     * Sends every bitmap as a PNG part named "images" (image0.png, image1.png, and so on),
     * followed by three config fields. The request is enqueued, so this returns at once and
     * callback runs later on an OkHttp worker thread.
     */
    private Call postImages(
            String url,
            List<Bitmap> imageFrames,
            Callback callback
    ) {
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (int i=0; i < imageFrames.size(); i++) {
            Bitmap bm = imageFrames.get(i);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream); //bm is the bitmap object
            byte[] bytes = byteArrayOutputStream.toByteArray();
            String base64String = Base64.encodeToString(bytes, Base64.DEFAULT);

            RequestBody body = RequestBody.create(MediaType.parse("image/png"), bytes);
            multipartBody.addFormDataPart("images", "image"+i+".png", body);
        }

        // The server receives booleans as the capitalized strings "True" and "False".
        String useIcao = livenessConfig.isIcao() ? "True" : "False";
        String skipAI = livenessConfig.isSkipAI() ? "True" : "False";
        String strictness = livenessConfig.getStrictness().toString();


        multipartBody.addFormDataPart("useIcao", useIcao);
        multipartBody.addFormDataPart("skipAI", skipAI);
        multipartBody.addFormDataPart("strictness", strictness);

        RequestBody requestBody = multipartBody.build();

        Request request = new Request
                .Builder()
                .url(url)
                .addHeader("content-type", "multipart/form-data")
                .addHeader("device-manufacturer", Build.MANUFACTURER )
                .addHeader("device-model", Build.MODEL)
                .addHeader("os-version", "Android "+Build.VERSION.RELEASE)
                .addHeader("sdk-version", "SDK Version "+Build.VERSION.SDK_INT)
                .addHeader("application-id", context.getApplicationContext().getPackageName())
                .post(requestBody)
                .build();

        Call call = httpClient.newCall(request);

        // enqueue does not block. The returned Call is not kept anywhere in this class.
        call.enqueue(callback);
        return call;
    }

    @Override
    protected Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        if (currentChallenge == ChallengeType.BLINK || currentChallenge == ChallengeType.SMILE) {
            return classificationDetector.detectInImage(image);
        } else {
            return contourDetector.detectInImage(image);
        }
    }

    /**
     * Checks run in order, and the first one that fails sets the message. Most failures reset
     * autoCaptureDelay, so capture needs a full second of good framing again. For example, if the
     * face first lines up at t=5000, "Keep Still" shows until 6000; with three frames configured,
     * captures land near 6050, 7050 and 8050, and the third one triggers submitSelfie in that same
     * call.
     */
    private void checkFrameAlignment(
            Bitmap originalCameraImage,
            ByteBuffer cameraFrame,
            @NonNull List<FirebaseVisionFace> faces
    ) {
        // Skipped entirely while an upload is in flight, so no frames are added and no messages
        // are sent.
        if (!isSelfieLoading) {
            Log.e("FaceLiveness", "startLivenessCheck: isVertical" + orientationHelper.isDeviceUpright());
            if (orientationHelper.isDeviceUpright()) {

                if (faces.isEmpty()) {
                    autoCaptureDelay = 0;
                    livenessCallback.onMessage("Face not Found");
                    livenessCallback.onStatusCode(R.id.iv_vertical_phone);
                } else {
                    boolean passedSpoofCheck = passesSpoofCheck(cameraFrame);
                    if (!passedSpoofCheck) {
                        autoCaptureDelay = 0; //always reset autoCaptureDelay if plainbackground is not detected.
                        livenessCallback.onMessage("Plain background needed for selfie");
                        livenessCallback.onStatusCode(R.id.iv_vertical_phone);
                    } else {
                        // Only the first detected face is checked.
                        FaceRectStatus faceRectStatus = FaceGeometry.checkFaceInRect(faces.get(0), previewFrame);
                        if (faceRectStatus == FaceRectStatus.IN_RECT) {
                            if (!FaceGeometry.isFaceFrontal(faces.get(0))) {
                                livenessCallback.onMessage("Face is not straight");
                                autoCaptureDelay = 0;
                            } else {
                                // Reached again after the server accepts the selfie with
                                // prediction 1. With local checks on, an aligned, frontal face
                                // then starts the challenge phase.
                                if (isSelfieLoaded) {
                                    if (livenessConfig.isLocalCheck()) {
                                        startTransitionAnimation();
                                    }
                                } else {
                                    if (autoCaptureDelay == 0) {
                                        autoCaptureDelay = System.currentTimeMillis() + 1000;
                                    }

                                    if (System.currentTimeMillis() > autoCaptureDelay) {
                                        // submitSelfie sets isSelfieLoading, so after the upload
                                        // is sent this block is skipped until the state is
                                        // cleared.
                                        if (!isSelfieLoading && !isSelfieLoaded) {
                                            if (capturedImages.size() < livenessConfig.getNumberOfFrames()) {
                                                currentCaptureTimeTemp = System.currentTimeMillis();
                                                // Enforces at least one second between stored
                                                // frames, whatever the camera frame rate.
                                                if (currentCaptureTimeTemp - lastCaptureTime >= 1000) { //1s diff
                                                    capturedImages.add(originalCameraImage);
                                                    lastCaptureTime = currentCaptureTimeTemp;
                                                    circularOverlay.setProgress(capturedImages.size(), livenessConfig.getNumberOfFrames());
                                                }
                                            }
                                            // After submission the list stays full, and further
                                            // uploads are blocked only by the selfie flags.
                                            if (capturedImages.size() == livenessConfig.getNumberOfFrames()) {
                                                submitSelfie(capturedImages);
                                            }
                                        }
                                    } else {
                                        livenessCallback.onMessage("Keep Still - Taking Selfie");
                                        livenessCallback.onStatusCode(R.id.iv_vertical_phone);

                                    }
                                }
                            }
                        } else {
                            autoCaptureDelay = 0;
                            if (faceRectStatus == FaceRectStatus.TOO_LARGE) {
                                livenessCallback.onMessage("Face is too large");
                            } else if (faceRectStatus == FaceRectStatus.TOO_SMALL) {
                                livenessCallback.onMessage("Face is too small");
                            } else {
                                livenessCallback.onMessage("Face is not in the circle");
                            }
                        }
                    }
                }
            } else {
                livenessCallback.onStatusCode(R.id.iv_vertical_phone);

                // An accelerometer Y reading of exactly 0 is taken to mean no sensor data arrived.
                if (orientationHelper.accelY == 0) {
                    livenessCallback.onMessage("Unable to detect accelerometer sensor");
                } else {
                    livenessCallback.onMessage("Keep your phone vertically");
                }
            }

        }
    }

    @Override
    public void stop() {
        try {
            orientationHelper.unregisterSensor();
            contourDetector.close();
            classificationDetector.close();
        } catch (IOException e) {
            ChallengeLog.log("Exception thrown while trying to close Face Contour Detector: " + e);
        }
    }

    @Override
    protected void onDetectionSuccess(
            @Nullable Bitmap originalCameraImage,
            @Nullable ByteBuffer cameraFrame,
            @NonNull List<FirebaseVisionFace> faces,
            @NonNull FrameData frameData,
            @NonNull GraphicOverlay graphicOverlay
    ) {
        graphicOverlay.clear();

        if (originalCameraImage != null) {
            com.zenvonix.faceoff.liveness.common.CameraImageGraphic imageGraphic =
                    new com.zenvonix.faceoff.liveness.common.CameraImageGraphic(graphicOverlay, originalCameraImage);

            graphicOverlay.add(imageGraphic);

            if (!faces.isEmpty() && !challengeStarted && !isSelfieLoading) {
                // Brightness is on a 0–255 scale over the face box. A face averaging 60 returns
                // here with "Not enough light", while 65 or more passes.
                if (estimateBrightness(originalCameraImage, faces.get(0).getBoundingBox()) < 65) {
                    livenessCallback.onMessage("Not enough light");
                    livenessCallback.onStatusCode(R.id.iv_vertical_phone);
                    return;
                }
            }
        }

        if (!finished) {
            if (challengesStarted) {
                if (faces.isEmpty()) {
                    // Once the challenge phase is on, a single frame with no face ends the whole
                    // check.
                    finishLiveness(LivenessResponse.Response.FACE_LOST);
                } else {
                    // A new challenge waits for a frontal face. Once it has started, non-frontal
                    // frames still reach the tracker, since turns and tilts depend on them.
                    if (challengeStarted || FaceGeometry.isFaceFrontal(faces.get(0))) {
                        currentChallenge = challengeViewController.challenges.get(progressCounter);
                        processChallenge(currentChallenge, cameraFrame, faces, graphicOverlay);
                    }
                }
            } else {
                checkFrameAlignment(originalCameraImage, cameraFrame, faces);
            }
        }
    }

    @Override
    protected void onDetectionFailure(@NonNull Exception e) {
        Log.e("FaceLiveness", "Face detection failed " + e);
    }

    /**
     * The first challenge plays its own prompt. Each later one plays the well-done sound and then
     * queues its prompt.
     */
    public void queueChallenge(ChallengeType challenge, long delay) {
        challengeViewController.showStep(challenge, delay);
        Log.d("FaceLiveness", String.valueOf(progressCounter));
        if (progressCounter == 0) {
            livenessAudioPlayer.playRaw(livenessAudioPlayer.getAudioResource(challenge));
        } else {
            livenessAudioPlayer.playRaw(R.raw.faceoff_well_done);
            livenessAudioPlayer.queueAudioPrompt(challenge);
        }
    }

    /**
     * challengeToken is null unless an upload returned prediction 1. The failure sound plays for
     * every response except SUCCESS and IMAGE_PROCESSING_FAILED.
     */
    private void finishLiveness(LivenessResponse.Response response) {
        LivenessResponse result = new LivenessResponse(response, challengeToken, "", null, null);
        // finished is set before the callback runs, so frames that arrive during or after
        // onResponse are ignored.
        finished = true;
        livenessCallback.onResponse(result);
        if (result.getResponse() != LivenessResponse.Response.SUCCESS && result.getResponse() != LivenessResponse.Response.IMAGE_PROCESSING_FAILED) {
            livenessAudioPlayer.playRaw(R.raw.faceoff_failed);
        }
    }

    /**
     * The tracker is sized to the preview width, and startTime anchors the 20-second timeout read
     * in processChallenge.
     */
    private void startChallenge(ChallengeType challenge) {
        challengeStarted = true;
        challengeTracker = new LivenessChallenge(challenge, previewFrame.getPreviewSize().getWidth());
        startTime = new Date();
        timeoutLayout.setVisibility(View.VISIBLE);
        Log.d("FaceLiveness", challenge.name() + " launched");
    }

    /**
     * Any result other than PENDING clears the per-challenge state and advances progressCounter.
     * With requiredChallenges 3, a third success makes the counter 3 and ends with SUCCESS. Any
     * other final result ends with FAILED right away, whatever the count.
     */
    private void processChallenge(
            ChallengeType challenge,
            @Nullable ByteBuffer cameraFrame,
            @NonNull List<FirebaseVisionFace> faces,
            @NonNull GraphicOverlay graphicOverlay
    ) {
        if (!faces.isEmpty()) {
            boolean passedSpoofCheck = passesSpoofCheck(cameraFrame);
            if (passedSpoofCheck) {
                if (!challengeStarted) {
                    startChallenge(challenge);
                }
                ChallengeResult result = challengeTracker.process(faces.get(0));

                Log.d("FaceLiveness", "" + result.name());
                if (result != ChallengeResult.PENDING) {
                    challengeStarted = false;
                    startTime = null;
                    challengeTracker = null;
                    timeoutLayout.setVisibility(View.INVISIBLE);
                    currentChallenge = null;
                    progressCounter++;
                    if (result == ChallengeResult.SUCCESS) {
                        if (progressCounter != requiredChallenges) {
                            ChallengeType newChallenge = challengeViewController.challenges.get(progressCounter);
                            queueChallenge(newChallenge, 20);
                        } else {
                            finishLiveness(LivenessResponse.Response.SUCCESS);
                        }
                    } else {
                        finishLiveness(LivenessResponse.Response.FAILED);
                    }
                } else {
                    // For example, a challenge started at 1000 and checked at 15500 leaves 5500
                    // ms, so the label shows 5. At 21000 nothing is left and the check ends with
                    // TIMEOUT.
                    long timeLeft = startTime.getTime() + 20000 - new Date().getTime();
                    if(timeLeft > 0) {
                        updateCountdown(timeLeft);
                    } else {
                        finishLiveness(LivenessResponse.Response.TIMEOUT);
                    }
                }
            } else {
                // The challenge is neither started nor timed while the spoof check fails. If it
                // had already started, its timer keeps running.
                livenessCallback.onMessage("Plain background needed for challenges");
            }
            // postInvalidate is used because this can run off the UI thread.
            graphicOverlay.postInvalidate();
        }
    }

    /**
     * Whole seconds are shown by integer division, so 5999 ms displays as 5.
     */
    public void updateCountdown(long millisUntilFinished) {
        if (millisUntilFinished > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    timeoutText.setText(""+ millisUntilFinished / 1000);
                }
            });
        }
    }

    private void showErrorDialog(String title, String msg, String buttonText) {
        // context must be an Activity for this cast. No dialog is shown once that Activity is
        // finishing.
        if (!((Activity)context).isFinishing())
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Retry clears the selfie flags, the stored frames and the capture
                            // delay, so the next aligned frames begin a fresh capture and upload.
                            isSelfieLoaded = false;
                            isSelfieLoading = false;
                            capturedImages.clear();
                            livenessCallback.onStatusCode(R.id.iv_vertical_phone);
                            autoCaptureDelay = 0;
                        }
                    })
                    .show();
    }

    /**
     * OkHttp calls this on its own thread. Each branch that shows UI goes through the handler.
     */
    private Callback uploadCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e)
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    circularOverlay.fadeOut();
                    showErrorDialog("Error", e.getMessage(), "Retry");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException
        {
            // This runs on an OkHttp background thread, so all UI work is posted to the handler. A
            // null body returns silently, leaving isSelfieLoading true; an empty one offers the
            // generic retry.
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) return;
                String responseStr = responseBody.string();
                PredictionResponse parsed = new Gson().fromJson(responseStr, PredictionResponse.class);
                PredictionResponse responsePred = parsed != null ? parsed : new PredictionResponse();
                // Prediction 1 accepts the selfie and stores the returned image as the token.
                // Without local checks the flow ends in SUCCESS right away. With them, the next
                // aligned frame starts the challenges.
                if (responsePred.getPrediction() == 1) {
                    challengeToken = responsePred.getImage();
                    isSelfieLoaded = true;
                    isSelfieLoading = false;
                    if (!livenessConfig.isLocalCheck()) {
                        finishLiveness(LivenessResponse.Response.SUCCESS);
                    }
                } else if (responsePred.getPrediction() == 2) {
                    isSelfieLoaded = true;
                    isSelfieLoading = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            circularOverlay.fadeOut();
                        }
                    });
                    finishLiveness(LivenessResponse.Response.FAILED);
                } else if (responsePred.getPrediction() == 3){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            circularOverlay.fadeOut();
                            showErrorDialog("Unable to process selfie", responsePred.getMessage(), "Retry again");
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            circularOverlay.fadeOut();
                            showErrorDialog("Unable to process selfie", "Something went wrong please try again", "Retry");
                        }
                    });
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        circularOverlay.fadeOut();
                        showErrorDialog("Unable to process selfie", "Something went wrong please try again", "Retry");
                    }
                });
            }
        }
    };

    /**
     * isSelfieLoading is set before the request goes out, so frames arriving during the upload
     * skip alignment and are not captured again.
     */
    private void submitSelfie(List<Bitmap> bitmaps) {
        isSelfieLoading = true;
        livenessCallback.onMessage("Please wait processing selfie");
        livenessCallback.onStatusCode(R.id.progress_circular);
        // The setting faceoff.spoofUrl points the check at another server (default: the given one).
        postImages(System.getProperty("faceoff.spoofUrl", "https://liveness-api.example/spoof-reloaded"), bitmaps, uploadCallback);
    }


    // Runs the on-device engine on the raw frame; passes when its confidence reaches 0.9.
    private boolean passesSpoofCheck(ByteBuffer cameraFrame) {
        // A disabled config skips the engine, so both alignment and challenges treat every frame
        // as passing.
        if (livenessConfig.isDisabled())
            return true;

        if (engineAvailable) {
            // flip sets the limit to the current position and rewinds to 0, so the copy holds the
            // bytes written before the call.
            cameraFrame.flip();
            byte[] bytearray = new byte[cameraFrame.remaining()];
            cameraFrame.get(bytearray);

            engineConfidence = livenessEngine.computeConfidence(bytearray, engineWidth, engineHeight, engineParam);
            Log.e("Engine Result: ", "confidence: " + engineConfidence);

            // For example, a confidence of 0.93 passes and 0.89 fails.
            return engineConfidence >= 0.9f;
        }

        // Without an engine, each call shows a toast, once per frame while faces are present.
        Toast.makeText(context, "Engine init failed.", Toast.LENGTH_LONG).show();
        return allowIfEngineFails;
    }

    /**
     * Slides the tips out and the first step in, and shows the timeout when the slide-out ends.
     * The challenge start is posted at once, not after the animation.
     */
    private void startTransitionAnimation() {
        Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.liveness_rightin);
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.liveness_leftout);

        bottomTipsLayout.startAnimation(outAnimation);
        challengeViewController.stepLayouts[0].setVisibility(View.VISIBLE);
        challengeViewController.stepLayouts[0].startAnimation(inAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                timeoutLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        handler.post(onChallengeFinished);
    }

    /**
     * Clears the step indicators and restarts from the first entry in the challenge list.
     */
    private void resetChallenges() {
        challengeViewController.resetSteps();
        progressCounter = 0;
    }

    // Average luminance (Rec. 709 weights) over the given rectangle.
    public int estimateBrightness(Bitmap bitmap, Rect boundingRect) {
        int avgSum = 0;
        int colorCount = 0;

        for (int i = boundingRect.top; i < boundingRect.bottom; i++) {
            for (int j = boundingRect.left; j < boundingRect.right; j++) {
                try {
                    int pixel = bitmap.getPixel(j, i);
                    // The red, green and blue channels are read from bits 16–23, 8–15 and 0–7 of
                    // the ARGB int.
                    int avg = (int) (0.2126*((pixel>>16)&(0xff)) + 0.7152*((pixel>>8)&(0xff)) + 0.0722*(pixel&(0xff)));
                    avgSum += avg;
                    colorCount++;
                } catch (Exception e) {
                    ChallengeLog.log("calculateBrightnessEstimate: Exception: " + e);
                }
            }
        }

        return avgSum / colorCount;
    }
}
