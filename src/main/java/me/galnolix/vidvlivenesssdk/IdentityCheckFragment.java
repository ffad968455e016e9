package me.galnolix.vidvlivenesssdk;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import at.grabner.circleprogress.CircleProgressView;
import io.reactivex.schedulers.Schedulers;
import me.galnolix.vidvlivenesssdk.databinding.VidvLivenessFragmentLivenessBinding;
import me.galnolix.vidvlivenesssdk.databinding.VidvLivenessTutorialItemBinding;
import me.galnolix.vidvlivenesssdk.sdk.CapturedActions;
import me.galnolix.vidvlivenesssdk.sdk.ServiceFailure;
import me.galnolix.vidvlivenesssdk.sdk.Success;
import me.galnolix.vidvlivenesssdk.sdk.UserExit;
import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessAssetsModel;
import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessConfig;
import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessConstants;
import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessResult;
import me.galnolix.vidvlivenesssdk.services.model.LivenessError;
import me.galnolix.vidvlivenesssdk.services.model.LivenessResponse;
import me.galnolix.vidvlivenesssdk.services.network.ErrorMapper;
import me.galnolix.vidvlivenesssdk.services.network.ProgressRequestBody;
import me.galnolix.vidvlivenesssdk.utils.ResponseDecoder;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import platform.camera.PictureCamera;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The liveness screen. Each trial runs the session's actions in turn: the action's instruction
 * shows, camera frames go through the face detector until the face performs the action (its frame is
 * captured) or the action's time runs out; a frame without exactly one face voids the trial. When
 * every action has passed, the captured frames are uploaded and the server's verdict ends the run.
 * A timed-out or voided trial uses up one of the configured trials; when none is left the run ends
 * with VIDV_LIVENESS_ERROR_TRIALS_EXCEEDED.
 */
public class IdentityCheckFragment extends LivenessScreen {
    /**
     * Upper bound on the tutorial; tapping Start begins the trial earlier.
     */
    private static final long TUTORIAL_MILLIS = 3000;
    /**
     * Pause before the next frame when there is no picture or the action is not yet done, so at
     * most four frames a second.
     */
    private static final long FRAME_MILLIS = 250;

    ProcessCameraProvider cameraProvider;
    Preview preview;
    PreviewView previewView;
    CameraSelector cameraSelector;
    Camera camera;

    CircleProgressView faceProgress;
    CircleProgressView timerProgress;
    TextView instructionText;
    TextView timerText;
    TextView progressView;
    View instructionBackground;
    View instructionContainer;
    View instructionOverlay;
    View loadingOverlay;
    View retryView;
    TextView uploadText;
    ImageView guideImage;
    ImageView instructionImage;
    ImageView upDownGuide;
    ImageView upDownGuidePair;
    ImageView downUpGuide;
    ImageView downUpGuidePair;
    ImageView frontGuide;
    ImageView frontGuidePair;
    ImageView lookArrow;
    Animation upDownAnimation;
    Animation downUpAnimation;
    Animation toLeftAnimation;

    VIDVLivenessAssetsModel colorSettings;
    VIDVLivenessAssetsModel themeSettings;
    VIDVLivenessAssetsModel instructions;
    int instructionTextColor;
    int defaultGuideImage = R.mipmap.idv_face_front;
    int stepGuideImage = R.mipmap.idv_face_front;
    int instructionImageRes = R.mipmap.idv_face_front;
    int faceImageRes = R.mipmap.idv_face_front;
    int lookImageRes = R.mipmap.idv_look_right;

    CountDownTimer countDownTimer;
    int remainingTrials;
    int errorCode;
    String errorMessage;
    String stepFeedback;
    float faceProgressValue;
    float faceProgressStep;
    float timerProgressValue;
    float timerProgressStep;
    int faceProgressWidth;
    int faceProgressHeight;
    int rootWidth;
    int rootHeight;
    int secondsLeft;

    int step;
    int actionIndex;
    List<Integer> actions;
    /**
     * JPEG bytes, one per passed action, in action order; index i belongs to actions.get(i) in
     * upload.
     */
    final List<byte[]> capturedFrames = new ArrayList<>();
    private boolean detecting;
    /**
     * Counter of actions begun; a frame or detector answer tagged with an older value is ignored.
     */
    private int frameLoop;
    private VIDVLivenessConfig config;
    private HostLivenessActivity host;
    private FaceDetectorWrapper detector;
    private ExecutorService frameWorker;
    private LayoutSizeListener layoutListener;
    /**
     * Main-looper handler; stop() removes every callback it holds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FragmentHolder holder = new FragmentHolder(this);
    private final InstructionTask task = new InstructionTask(holder);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        VidvLivenessFragmentLivenessBinding binding = VidvLivenessFragmentLivenessBinding.inflate(inflater, container, false);
        previewView = binding.vidvLivenessCameraView;
        faceProgress = binding.vidvLivenessProgress;
        timerProgress = binding.vidvLivenessTimer;
        timerText = binding.vidvLivenessTimerValue;
        instructionText = binding.vidvLivenessCommand;
        // instructionBackground and instructionContainer hold the same view.
        instructionBackground = binding.vidvLivenessLin;
        instructionContainer = binding.vidvLivenessLin;
        progressView = binding.vidvLivenessState;
        instructionOverlay = binding.idvLivenessRlFirstInst;
        loadingOverlay = binding.vidvLivenessUploadLayout;
        uploadText = binding.vidvLivenessUploadText;
        retryView = binding.vidivLivenessTutorialLayout.getRoot();
        guideImage = binding.vidvLivenessImgDirection;
        instructionImage = binding.vidvLivenessImg;
        upDownGuide = binding.vidvLivenessArUpLeft;
        upDownGuidePair = binding.vidvLivenessArUpRight;
        downUpGuide = binding.vidvLivenessArDownLeft;
        downUpGuidePair = binding.vidvLivenessArDownRight;
        frontGuide = binding.vidvLivenessEyeLeft;
        frontGuidePair = binding.vidvLivenessEyeRight;
        lookArrow = binding.vidvLivenessLeftArrow;
        binding.vidvLivenessClose.setOnClickListener(new CancelClickListener(this));
        binding.vidivLivenessTutorialLayout.vidvLivenessBtnStart.setOnClickListener(new RetryClickListener(this));
        faceProgress.setOnTouchListener(new ResetValueTouchListener(this));
        timerProgress.setOnTouchListener(new ScoreTouchListener(this));
        layoutListener = new LayoutSizeListener(this);
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        host = (HostLivenessActivity) requireActivity();
        config = HostLivenessActivity.config;
        // The session's actions, in the order they are asked for.
        actions = host.sessionStore.data.instructions;
        // All three names refer to one shared object.
        colorSettings = themeSettings = instructions = new VIDVLivenessAssetsModel(requireContext(), config.primaryColor);
        VidvLivenessTutorialItemBinding[] items = {binding.vidivLivenessTutorialLayout.vidivLivenessFirstItem,
                binding.vidivLivenessTutorialLayout.vidivLivenessSecItem,
                binding.vidivLivenessTutorialLayout.vidivLivenessThirdItem,
                binding.vidivLivenessTutorialLayout.vidivLivenessFourthItem};
        // Four tutorial rows: actions past the fourth get none, and rows past the action count are
        // hidden.
        for (int i = 0; i < items.length; i++) {
            if (i < actions.size()) {
                items[i].vidvLivenessText.setText(instructions.getInstruction(actions.get(i)));
            } else {
                items[i].getRoot().setVisibility(View.GONE);
            }
        }
        if (themeSettings.isCustomColorEnabled()) {
            faceProgress.setBarColor(colorSettings.getColor());
            binding.vidivLivenessTutorialLayout.vidvLivenessBtnStart.setBackgroundTintList(ColorStateList.valueOf(colorSettings.getColor()));
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Step 1 when no arguments were given.
        step = getArguments() == null ? 1 : getArguments().getInt(FaceWrapper.decodeString(""));
        remainingTrials = config.failTrials;
        // Progress per passed action: 4 actions give 25 each. With no actions this is Infinity,
        // and the first step uploads at once.
        faceProgressStep = 100f / actions.size();
        // Timer progress per one-second tick: a 10-second timer gives 10 each; a zero timer gives
        // Infinity.
        timerProgressStep = 100f / config.instructionTimer;
        detector = new FaceDetectorWrapper(requireContext());
        // One thread, so frames are detected one after another, never at the same time.
        frameWorker = Executors.newSingleThreadExecutor();
        ListenableFuture<ProcessCameraProvider> cameraFuture = ProcessCameraProvider.getInstance(requireContext());
        cameraFuture.addListener(new CameraBindRunnable(this, cameraFuture), ContextCompat.getMainExecutor(requireContext()));
        // The tutorial shows until Start is tapped, or for TUTORIAL_MILLIS.
        handler.postDelayed(this::startTrial, TUTORIAL_MILLIS);
    }

    @Override
    public void onDestroyView() {
        // Stopped first so no new frame is grabbed and no timer fires while things are released.
        stop();
        detector.release();
        frameWorker.shutdownNow();
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        super.onDestroyView();
    }

    void onLayoutMeasured() {
        // Removed on the first call, so the sizing below runs once.
        requireView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // 75% of the shorter side: a 1080 by 2340 root gives 810 px.
        int side = (int) (Math.min(rootWidth, rootHeight) * 0.75f);
        // A zero side, before the root has a size, leaves the layout alone.
        if (side > 0 && (side != faceProgressWidth || side != faceProgressHeight)) {
            ViewGroup.LayoutParams params = faceProgress.getLayoutParams();
            params.width = side;
            params.height = side;
            faceProgress.setLayoutParams(params);
        }
    }

    /** A new trial: progress cleared, the first instruction's overlay, then the first action. */
    void startTrial() {
        // Clears pending callbacks, including the tutorial's delayed start, so a Start tap and the
        // timer never begin two trials.
        stop();
        retryView.setVisibility(View.GONE);
        actionIndex = 0;
        // Frames from an earlier, failed trial are dropped.
        capturedFrames.clear();
        faceProgressValue = 0f;
        faceProgress.setValue(0f);
        handler.post(new ResetUiRunnable(holder));
        instructionOverlay.setVisibility(View.VISIBLE);
        handler.postDelayed(new HideViewRunnable(holder), 800);
    }

    /** The next action of the trial, or the upload when all have passed. */
    void startNextStep() {
        // Reached when every action has passed, or at once when there are none.
        if (actionIndex >= actions.size()) {
            upload();
        } else if (actionIndex == 0) {
            instructionImageRes = R.mipmap.idv_face_front;
            handler.post(new ShowFaceAnimationRunnable(task));
            handler.postDelayed(new HideFaceOverlayRunnable(task), 1400);
        } else {
            beginAction();
        }
    }

    void onGuidesHidden() {
        beginAction();
    }

    private void beginAction() {
        // In range: startNextStep only calls this while actionIndex is below the action count.
        int action = actions.get(actionIndex);
        String text = instructions.getInstruction(action);
        instructionContainer.animate().translationY(-20).alpha(0).setDuration(300)
                .setListener(new ShowTextAnimatorListener(this, text));
        boolean look = action == VIDVLivenessConstants.INSTRUCTION_LOOK_LEFT
                || action == VIDVLivenessConstants.INSTRUCTION_LOOK_RIGHT;
        stepGuideImage = look ? R.mipmap.idv_look_right : R.mipmap.idv_face_front;
        handler.post(new ShowImageRunnable(holder));
        handler.post(look ? new ShowLookImageRunnable(task) : new ShowFaceImageRunnable(task));
        timerProgressValue = 0f;
        timerProgress.setValue(0f);
        // Ticks every second for instructionTimer seconds.
        countDownTimer = new ProgressCountDownTimer(this, config.instructionTimer * 1000L, 1000).start();
        detecting = true;
        // New value, so frames still queued for the previous action are ignored.
        int loop = ++frameLoop;
        handler.post(() -> grabFrame(loop));
    }

    /** One camera frame to the detector; the camera stand-in's picture when the preview has none. */
    private void grabFrame(int loop) {
        // Ends the chain once detection stops or a newer action begins.
        if (!detecting || loop != frameLoop) {
            return;
        }
        Bitmap frame = previewView.getBitmap();
        // The preview has no bitmap until it shows its first frame.
        if (frame == null) {
            frame = PictureCamera.frame();
        }
        if (frame == null) {
            handler.postDelayed(() -> grabFrame(loop), FRAME_MILLIS);
            return;
        }
        Bitmap image = frame;
        // Detection runs off the main thread; the answer carries this action's loop value.
        frameWorker.execute(() -> detector.detectFaces(image, faces -> onFaces(faces, image, loop)));
    }

    void onFaces(List<FaceWrapper> faces, Bitmap frame, int loop) {
        // Drops answers that arrive after stop, after a voided trial or after a newer action
        // began.
        if (!detecting || loop != frameLoop) {
            return;
        }
        // Zero or several faces void the trial: detection stops and a 1500 ms TrialCountDownTimer
        // runs.
        if (faces.size() != 1) {
            detecting = false;
            countDownTimer.cancel();
            showStepFeedback(getString(R.string.vidv_liveness_no_face));
            countDownTimer = new TrialCountDownTimer(this, 1500, 500).start();
            return;
        }
        // Not yet performed: the next frame follows in FRAME_MILLIS while the action timer keeps
        // running.
        if (!passes(actions.get(actionIndex), faces.get(0))) {
            handler.postDelayed(() -> grabFrame(loop), FRAME_MILLIS);
            return;
        }
        // Cleared before the capture so any other answer still on its way is ignored.
        detecting = false;
        countDownTimer.cancel();
        capture(frame);
        // Advanced only after the capture, keeping frame i paired with action i.
        actionIndex++;
        stepFeedback = getString(R.string.vidv_liveness_well_done);
        requireActivity().runOnUiThread(new VibrateRunnable(this));
        handler.post(new ResetUiRunnable(holder));
        // 700 ms with the feedback shown before the next action.
        handler.postDelayed(this::startNextStep, 700);
    }

    /** Whether the face performs the action (VIDVLivenessConstants.INSTRUCTION_*). */
    static boolean passes(int action, FaceWrapper face) {
        // Unknown actions never pass, so only their timer can end them.
        switch (action) {
            case VIDVLivenessConstants.INSTRUCTION_SMILE:
                // Above 0.7; an unknown (null) probability fails.
                return face.getSmileProbability() != null && face.getSmileProbability() > 0.7f;
            case VIDVLivenessConstants.INSTRUCTION_LOOK_LEFT:
                // Yaw below -20 degrees counts as left; a yaw between -20 and 20 passes neither
                // side.
                return face.getHeadYawAngle() < -20f;
            case VIDVLivenessConstants.INSTRUCTION_LOOK_RIGHT:
                return face.getHeadYawAngle() > 20f;
            case VIDVLivenessConstants.INSTRUCTION_CLOSE_EYES:
                // Both eyes must be known and below 0.3.
                return face.getLeftEyeOpenness() != null && face.getRightEyeOpenness() != null
                        && face.getLeftEyeOpenness() < 0.3f && face.getRightEyeOpenness() < 0.3f;
            default:
                return false;
        }
    }

    private void capture(Bitmap frame) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 90; the same bytes are uploaded and delivered.
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        capturedFrames.add(jpeg.toByteArray());
        // Each capture is also handed to the listener as base64 with no line breaks; this does not
        // end the run.
        host.deliver(new CapturedActions(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)));
    }

    void showStepFeedback(String feedback) {
        progressView.setText(feedback);
        progressView.setVisibility(View.VISIBLE);
    }

    /** Uploads the trial's captured frames with their actions; the answer ends the run. */
    void upload() {
        // No frame or timer runs during the upload.
        stop();
        loadingOverlay.setVisibility(View.VISIBLE);
        MediaType text = MediaType.parse("text/plain");
        List<MultipartBody.Part> parts = new ArrayList<>();
        StringBuilder performed = new StringBuilder();
        for (int i = 0; i < capturedFrames.size(); i++) {
            // Actions in capture order, comma-separated: actions 1 and 4 give "1,4".
            performed.append(i == 0 ? "" : ",").append(actions.get(i));
            RequestBody image = new ProgressRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), capturedFrames.get(i)),
                    (written, total) -> handler.post(() -> uploadText.setText(
                            total > 0 ? getString(R.string.vidv_liveness_uploading) + " " + (100 * written / total) + "%" : getString(R.string.vidv_liveness_uploading))));
            // Parts all named "images", with files action0.jpg, action1.jpg and so on.
            parts.add(MultipartBody.Part.createFormData("images", "action" + i + ".jpg", image));
        }
        parts.add(MultipartBody.Part.createFormData("actions", performed.toString()));
        // The optional face-match fields are sent only when configured.
        if (config.frontTransactionId != null) {
            parts.add(MultipartBody.Part.createFormData("facematch_ocr_transaction_id", config.frontTransactionId));
        }
        if (config.faceMatchImage != null) {
            parts.add(MultipartBody.Part.createFormData("facematch_image", "facematch.jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), config.faceMatchImage)));
        }
        // Added to the host's calls, so the host's onDestroy also stops this upload's callbacks.
        host.calls.add(host.service.upload(RequestBody.create(text, host.sessionStore.sessionId), parts)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ContextCompat.getMainExecutor(requireContext())))
                .subscribe(new IdentityResponseConsumer(this), new IdentityErrorConsumer(this)));
    }

    private void onUploaded(Response<LivenessResponse> response) {
        VIDVLivenessResult answer = new Gson().fromJson(
                ResponseDecoder.decode(response.body(), host.sessionStore.getDecodeKey()), VIDVLivenessResult.class);
        // Written into the view model's shared result, so the Success or ServiceFailure that
        // follows carries these values.
        VIDVLivenessResult result = host.viewModel.getResult();
        result.transactionId = answer.transactionId;
        result.livenessId = answer.livenessId;
        result.passed = answer.passed;
        result.actions = answer.actions;
        result.faceMatchTransactionId = answer.faceMatchTransactionId;
        host.viewModel.setLivenessId(answer.livenessId);
        host.viewModel.setSuccess(answer.passed);
        if (answer.passed) {
            finishWithResult(Activity.RESULT_OK, "");
        } else {
            // Not passed ends the run with VIDV_LIVENESS_ERROR_NOT_LIVE.
            errorCode = VIDVLivenessConstants.VIDV_LIVENESS_ERROR_NOT_LIVE;
            finishWithResult(Activity.RESULT_CANCELED, getString(R.string.vidv_liveness_generic_error));
        }
    }

    /** Ends the run: RESULT_OK with the server's result, else with this screen's error. */
    void finishWithResult(int resultCode, String message) {
        stop();
        // An empty message keeps the earlier errorMessage; success passes "".
        if (!message.isEmpty()) {
            errorMessage = message;
        }
        VIDVLivenessResult result = host.viewModel.getResult();
        host.finishWith(resultCode == Activity.RESULT_OK ? new Success(result) : new ServiceFailure(errorCode, errorMessage, result));
    }

    void cancelLiveness() {
        stop();
        // Carries the step the user had reached.
        host.finishWith(new UserExit(step, host.viewModel.getResult()));
    }

    /** The trial ran out of time: one trial less, then a new one after the message. */
    void restartWithMessage(String message) {
        stop();
        showStepFeedback(message);
        // A new trial after 1500 ms with the message shown; stop first so nothing earlier fires in
        // between.
        handler.postDelayed(this::startTrial, 1500);
    }

    /** An error at a step: the error dialog when the configuration shows them, else the run ends. */
    void handleError(String message, int code, int step) {
        stop();
        errorMessage = message;
        errorCode = code;
        this.step = step;
        // Without dialogs the run ends now with this error.
        if (!config.showErrorDialogs) {
            finishWithResult(Activity.RESULT_CANCELED, message);
        } else if (code == VIDVLivenessConstants.VIDV_LIVENESS_ERROR_TRIALS_EXCEEDED) {
            AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.vidv_liveness_AlertDialogTheme)
                    .setTitle(R.string.vidv_liveness_sorry)
                    .setMessage(message)
                    .setPositiveButton(R.string.vidv_liveness_exit, new DismissDialogClickListener(this))
                    .create();
            dialog.setOnShowListener(new DialogFontListener3(this, dialog));
            dialog.show();
        } else {
            // Other errors offer retry or exit.
            alertDialog = new AlertDialog.Builder(requireContext(), R.style.vidv_liveness_AlertDialogTheme)
                    .setTitle(R.string.vidv_liveness_sorry)
                    .setMessage(message)
                    .setPositiveButton(R.string.vidv_liveness_retry, new DialogRetryListener(this))
                    .setNegativeButton(R.string.vidv_liveness_exit, new OwnerClickListener(this))
                    .create();
            alertDialog.setOnShowListener(new DialogFontListener2(this));
            alertDialog.show();
        }
    }

    @Override
    void retry() {
        handler.post(new HideLoadingRunnable(holder));
    }

    @Override
    void onDialogButtonClicked() {
        // Ends with the message and code handleError stored.
        finishWithResult(Activity.RESULT_CANCELED, errorMessage);
    }

    private void stop() {
        detecting = false;
        // Removes every pending callback: startTrial, startNextStep and grabFrame alike.
        handler.removeCallbacksAndMessages(null);
        // Null until the first action starts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void fail(LivenessError error) {
        // The current step is kept.
        handleError(error.getErrorMessage(), error.getErrorCode(), step);
    }

    /**
     * Static entry for the upload's response consumer.
     */
    static void access$51300(IdentityCheckFragment fragment, Response<LivenessResponse> response) {
        fragment.onUploaded(response);
    }

    /**
     * A non-success response is mapped to an error as an HTTP failure.
     */
    static void access$54300(IdentityCheckFragment fragment, Response<LivenessResponse> response) {
        fragment.fail(new ErrorMapper().map(new HttpException(response), fragment.requireContext()));
    }

    /**
     * Network or other failures take the same error path.
     */
    static void access$54200(IdentityCheckFragment fragment, Throwable throwable) {
        fragment.fail(new ErrorMapper().map(throwable, fragment.requireContext()));
    }
}
