/*
 * Runs one liveness check through the PureLive capture screen and turns its outcome into feedback
 * and result entries on the shared SDK singleton. onCreate prepares the check, registers a
 * listener, sends a PENDING feedback and applies the screen customization.
 * startPureLiveLivenessAction maps the first processing check to a capture action, launches the
 * screen for a result and arms a timeout timer. onActivityResult handles that result once: success
 * and capture errors go to processPureLiveFaceCaptureResult, while timeouts, exhausted attempts
 * and permission denial end the capture. The timer thread and the result handler share
 * isResultReceived and isTimedOut, so a non-OK result that arrives after the timer fired is
 * reported as a timeout.
 */
package com.fenvabex.mfl.face.pl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenvabex.mfl.face.FrameStyle;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.bestface.FaceFrame;
import com.fenvabex.mfl.face.liveness.Liveness;
import com.fenvabex.mfl.face.liveness.LivenessCheck;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.LivenessCheckState;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.util.CameraUtil;
import com.fenvabex.mfl.face.util.Logger;
import com.calnevia.live.core.PureLiveLivenessSDK;
import com.calnevia.live.core.model.PureLiveAbstractMedia;
import com.calnevia.live.core.model.PureLiveAction;
import com.calnevia.live.core.model.PureLiveMediaTag;
import com.calnevia.live.customization.BackgroundCustomization;
import com.calnevia.live.customization.CenterHintCustomization;
import com.calnevia.live.customization.Color;
import com.calnevia.live.customization.FaceFrameCustomization;
import com.calnevia.live.customization.GeometryType;
import com.calnevia.live.customization.HintAnimation;
import com.calnevia.live.customization.ToolbarCustomization;
import com.calnevia.live.customization.UICustomization;
import com.calnevia.live.customization.VersionLabelCustomization;
import com.calnevia.live.logging.JournalObserver;
import com.calnevia.live.logging.PureLiveLogging;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@Keep
public class VideoPhotoLivenessFragment extends Fragment {

    private static final int REQUEST_CODE_SDK_PHOTO = 6546;
    /**
     * Bundle key that onSaveInstanceState always writes as true; onCreate reads it to tell a
     * restore from a fresh start.
     */
    private final String EXTRA_INSTANCE_RELOAD = "instance_reload";
    /**
     * Media returned by the capture screen. It stays empty until a successful result replaces it
     * with the parsed list, and getSdkMediaResult exposes it.
     */
    List<PureLiveAbstractMedia> sdkMediaResult = new ArrayList<>();
    /**
     * Start time in epoch milliseconds that getElapsedTimeSec measures from; it is not assigned
     * within this class.
     */
    public long livenessActionStartTime;
    /**
     * Set by getLivenessCheckState to the first processing check; getElapsedTimeSec and
     * saveLivenessStatus read its timeout.
     */
    private LivenessCheckProcess currentLiveness;
    //only the first "action finished" log entry is used.
    private float currentLivenessTime = 0;
    /**
     * Cancelled as soon as a result arrives; a cancelled java.util.Timer accepts no further tasks.
     */
    private final Timer countdownTimer = new Timer();
    /**
     * Set on the first delivered result. The timer task checks it so that it only requests a stop
     * when no result has come yet.
     */
    private boolean isResultReceived;
    /**
     * Written by the timer task on the Timer thread; onActivityResult reads it to classify a
     * non-OK result as a timeout.
     */
    private boolean isTimedOut;
    /**
     * Receives the cropped best-shot frame from FaceCropExecutor; here it only supplies this
     * fragment through getFragment.
     */
    private final FaceCropCallback faceCropAsyncTask = new VideoPhotoLivenessCallback() {
        @Override
        public VideoPhotoLivenessFragment getFragment() {
            return VideoPhotoLivenessFragment.this;
        }
    };

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated fragment then skips the listener registration, PENDING feedback,
        // customization and capture restart in onCreate.
        outState.putBoolean(EXTRA_INSTANCE_RELOAD, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate() invoked.");
        // Runs on every create, including restores, before the reload check.
        SDK.getInstance().liveness.prepareLivenessCheckInternally();
        //the capture is not started again when the instance is restored from saved state.
        boolean instanceReload = savedInstanceState != null && savedInstanceState.getBoolean(EXTRA_INSTANCE_RELOAD, false);
        if (!instanceReload) {
            // The listener is registered before the first feedback so later photo callbacks can
            // report progress; an uninitialized SDK instead hands control back to the capture
            // callback's startCapture.
            if (SDK.getInstance().isSDKInitialized()) {
                SDK.getInstance().liveness.setTaskGOListener(taskGOListener);
                Feedback.FeedbackBuilder feedbackBuilder = Feedback.newFeedback();
                feedbackBuilder.livenessCheckState = getLivenessCheckState(
                        ProcessStatus.PENDING,
                        0f
                );
                sendFeedback(feedbackBuilder.build());
                customizePureLiveCameraFrame();
            } else
                ((SDK.CaptureCallback) SDK.getInstance().getFaceCaptureActionListener()).startCapture();
        }
    }

    /**
     * Builds the capture screen's look from SDK settings and stores it in the library's global
     * config, so it only affects screens launched after this call. It sets a transparent toolbar
     * with a white close button and an empty title, a transparent hint background, a hidden hint
     * animation, the frame stroke, and a black background at alpha 60.
     */
    private void customizePureLiveCameraFrame() {
        Logger.debug("customizePureLiveCameraFrame() invoked.");

        ToolbarCustomization toolbarCustomization = new ToolbarCustomization();
        toolbarCustomization.setCloseButtonColor(new Color.ColorRes(android.R.color.white));
        toolbarCustomization.setBackgroundAlpha(0);
        toolbarCustomization.setTitleText("");
        CenterHintCustomization centerHintCustomization = new CenterHintCustomization();
        centerHintCustomization.setVerticalPosition(SDK.getInstance().hintVerticalPosition);

        centerHintCustomization.setBackgroundOpacity(0);

        HintAnimation hintAnimation = new HintAnimation();
        hintAnimation.setHideAnimation(true);
        FaceFrameCustomization faceFrameCustomization = new FaceFrameCustomization();
        // The warning colour is shown while the face is not aligned, the neutral colour once it is
        // aligned.
        faceFrameCustomization.setStrokeFaceNotAlignedColor(new Color.ColorInt(SDK.getInstance().frameColorWarningFeedbackMessage) );
        faceFrameCustomization.setStrokeFaceAlignedColor(new Color.ColorInt(SDK.getInstance().frameColorNeutralFeedbackMessage) );
        faceFrameCustomization.setStrokeWidth((int) SDK.getInstance().frameStrokeWidth);
        // A rectangle with the configured corner radius is used only when frameShape is RECTANGLE;
        // a null or any other shape falls back to the oval. Radius and stroke width are truncated
        // to int, so 12.7 becomes 12.
        GeometryType geometryStyle=(SDK.getInstance().frameShape != null && SDK.getInstance().frameShape == FrameStyle.RECTANGLE )?(new GeometryType.Rectangle((int) SDK.getInstance().frameCornerRadius)): GeometryType.Oval.INSTANCE;

        faceFrameCustomization.setGeometryType(geometryStyle);
       faceFrameCustomization.setStrokePadding(0);

        VersionLabelCustomization versionLabelCustomization = new VersionLabelCustomization();

        BackgroundCustomization backgroundCustomization = new BackgroundCustomization();
        backgroundCustomization.setBackgroundColor(new Color.ColorHex("#000000"));
        backgroundCustomization.setBackgroundAlpha(60);
        UICustomization uiConfig = new UICustomization(
                toolbarCustomization,
                centerHintCustomization,
                hintAnimation,
                faceFrameCustomization,
                versionLabelCustomization,
                backgroundCustomization,
                false,
                0
                );

        PureLiveLivenessSDK.getConfig().setCustomization(uiConfig);
    }

    /**
     * Schedules a one-shot task timeoutSec seconds ahead, for example 15 becomes 15000 ms; the
     * 1000L factor keeps the product in long arithmetic. The task runs on the Timer thread, so it
     * hops to the UI thread before calling stopProcess.
     */
    private void startInternalTimer(int timeoutSec) {
        Logger.debug("startInternalTimer() invoked.");
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.debug("startInternalTimer(): TIMER STOPPED.");
                isTimedOut = true;
                if (!isResultReceived) {//anyway finish sdk if there are no result since time for liveness check has passed.
                    // When the fragment is detached the stop is skipped, because requireActivity
                    // would throw.
                    if (getActivity() != null && isAdded()) {
                        requireActivity().runOnUiThread(() -> {//native sdk stop process.
                            SDK.getInstance().stopProcess();
                        });
                    }else Logger.debug("startInternalTimer(): TIMER STOPPED(fragment not attached to an activity).");
                }
            }
        }, timeoutSec * 1000L);
    }

    /**
     * Returns the seconds since livenessActionStartTime, capped at the current check's timeout.
     * With timeout 10, an elapsed 12.4 s returns 10 and 7.25 s returns 7.25. With no current check
     * the cap is 0, so any positive elapsed time returns 0.
     */
    final float getElapsedTimeSec() {
        byte timeoutSec = currentLiveness != null ? currentLiveness.getTimeoutSec(): 0;
        float elapsedTimeSec = (float) (System.currentTimeMillis() - livenessActionStartTime) / 1000;
        return (elapsedTimeSec > timeoutSec) ? timeoutSec/*if(1.1 > 1) 1, if(0.8 > 1) 0.8*/: elapsedTimeSec;
    }

    /**
     * Takes the first processing check as the current one and updates currentLiveness as a side
     * effect, so later timeout reads use that check. With no processing checks, the state carries
     * a null check and currentLiveness keeps its previous value.
     */
    public final LivenessCheckState getLivenessCheckState(ProcessStatus processStatus, float readjustedTimeSec) {
        LivenessCheckProcess[] processingLivenessChecks = SDK.getInstance().liveness.getProcessingLivenessChecks();
        LivenessCheck livenessCheck = null;
        if(processingLivenessChecks != null && processingLivenessChecks.length > 0) {
            livenessCheck = processingLivenessChecks[0].getCode();
            currentLiveness = processingLivenessChecks[0];
        }

        // Casting to byte drops the fraction, so 7.9 becomes 7. Elapsed time is already capped at
        // a byte timeout, so the cast does not wrap.
        return new LivenessCheckState(livenessCheck, (byte) getElapsedTimeSec(), readjustedTimeSec, processStatus);
    }

    /**
     * Posting to the main looper makes handlers run on the UI thread even when called from the
     * Timer thread or a capture callback. Nothing is posted when no handler is set.
     */
    public final void sendFeedback(Feedback feedback) {
        if(SDK.getInstance().getFeedbackHandler() != null) {
            new Handler(Looper.getMainLooper()).post(() -> SDK.getInstance().getFeedbackHandler().onFeedback(feedback));
        }
    }

    /**
     * Registered with the SDK's liveness object in onCreate. Each photos-received callback becomes
     * a PENDING feedback that carries the seconds it was given.
     */
    private final Liveness.TaskGoListener taskGOListener = new Liveness.TaskGoListener() {
        @Override
        public VideoPhotoLivenessFragment getFragment() {
            return VideoPhotoLivenessFragment.this;
        }

        @Override
        public void onLivenessPhotosReceived(float elapsedSec) {
            Feedback.FeedbackBuilder feedbackBuilder = Feedback.newFeedback();
            feedbackBuilder.livenessCheckState = getLivenessCheckState(
                    ProcessStatus.PENDING,
                    elapsedSec
            );
            sendFeedback(feedbackBuilder.build());
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen's one result can arrive twice (from the fragment manager and from the bridge's
        // activity listener); it is handled once.
        if (isResultReceived) {
            return;
        }
        isResultReceived = true;
        // Stops the pending timeout task so it cannot stop a process that has already produced a
        // result.
        countdownTimer.cancel();
        Logger.debug("plActivityResultLauncher-> activity result received from pure live camera activity." );
        if (resultCode == Activity.RESULT_OK) {
            Logger.debug("plActivityResultLauncher-> activity result is=Activity.RESULT_OK");
            processPureLiveFaceCaptureResult(data);
        } else if (resultCode == 4) {//attempts exhausted
            Logger.debug("plActivityResultLauncher-> activity result is=Activity.ATTEMPTS_EXHAUSTED_ERROR");
            SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.ACTION_NOT_DETECTED};
            ProcessStatus processStatus = ProcessStatus.TIMEOUT;
            SDK.getInstance().result.bestFaceResult.status = processStatus;
            SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();
            Feedback.FeedbackBuilder feedbackBuilder = Feedback.newFeedback();
            // The readjusted time goes through short before widening back to float, so 6.8 s is
            // reported as 6.0.
            feedbackBuilder.livenessCheckState = getLivenessCheckState(
                processStatus,
                (short) getElapsedTimeSec()
            );
            sendFeedback(feedbackBuilder.build());
            ((SDK.CaptureCallback) SDK.getInstance().getFaceCaptureActionListener()).finishCapture();
        }else if (isTimedOut) {//closed by the SDK (code 7) or cancelled after the internal timer ran out.
            Logger.debug("plActivityResultLauncher-> activity result is=mfl sdk timed out");
            SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.ACTION_NOT_DETECTED};
            ProcessStatus processStatus = ProcessStatus.TIMEOUT;
            SDK.getInstance().result.bestFaceResult.status = processStatus;
            SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();
            Feedback.FeedbackBuilder feedbackBuilder = Feedback.newFeedback();
            feedbackBuilder.livenessCheckState = getLivenessCheckState(
                processStatus,
                (short) getElapsedTimeSec()
            );
            sendFeedback(feedbackBuilder.build());
            ((SDK.CaptureCallback) SDK.getInstance().getFaceCaptureActionListener()).finishCapture();
        } else if (PureLiveLivenessSDK.getErrorFromIntent(data) != null) {//the screen ended with an error (no camera, licence): reported, not restarted.
            Logger.debug("plActivityResultLauncher-> activity result is=" + resultCode);
            processPureLiveFaceCaptureResult(data);
        } else {//restart the capture if the camera permission is granted, otherwise report the denial.
            Logger.debug("plActivityResultLauncher-> activity result is=" + resultCode);
            // A cancelled screen with camera permission granted is relaunched through the capture
            // callback instead of being reported.
            if (hasCameraPermission()) {
                ((SDK.CaptureCallback) SDK.getInstance().getFaceCaptureActionListener()).startCapture();
            } else {
                // Without camera permission the check ends as STOPPED with CAMERA_ACCESS_DENIED,
                // and the capture is finished.
                SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.CAMERA_ACCESS_DENIED};
                ProcessStatus processStatus = ProcessStatus.STOPPED;
                SDK.getInstance().result.bestFaceResult.status = processStatus;
                SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();
                Feedback.FeedbackBuilder feedbackBuilder = Feedback.newFeedback();
                feedbackBuilder.livenessCheckState = getLivenessCheckState(
                    processStatus,
                    (short) getElapsedTimeSec()
                );
                sendFeedback(feedbackBuilder.build());
                ((SDK.CaptureCallback) SDK.getInstance().getFaceCaptureActionListener()).finishCapture();
            }
        }
    }

    /**
     * Maps only the first processing check onto one PureLiveAction; a check code outside the seven
     * listed cases leaves the action list empty. Steps run in this order: launch the screen for a
     * result, arm the timer with that check's timeout, then install the journal observer.
     */
    public final void startPureLiveLivenessAction() {
        Logger.debug("startPureLiveLivenessAction() invoked.");

        List<PureLiveAction> pureLiveActions = new ArrayList<>();
        LivenessCheckProcess[] processingLivenessChecks = SDK.getInstance().liveness.getProcessingLivenessChecks();
        if(processingLivenessChecks != null && processingLivenessChecks.length > 0) {
            switch(processingLivenessChecks[0].getCode()){
                case BEST_SHOT:
                    pureLiveActions.add(PureLiveAction.Blank);
                    break;
                case RAISE_HEAD_UP:
                    pureLiveActions.add(PureLiveAction.HeadUp);
                    break;
                case LOWER_HEAD_DOWN:
                    pureLiveActions.add(PureLiveAction.HeadDown);
                    break;
                case TURN_HEAD_TO_LEFT:
                    pureLiveActions.add(PureLiveAction.HeadLeft);
                    break;
                case TURN_HEAD_TO_RIGHT:
                    pureLiveActions.add(PureLiveAction.HeadRight);
                    break;
                case SMILE:
                    pureLiveActions.add(PureLiveAction.Smile);
                    break;
                case CLOSE_EYES_AND_OPEN:
                    pureLiveActions.add(PureLiveAction.EyeBlink);
                    break;
            }
        }

         Intent sdkIntent = PureLiveLivenessSDK.createStartIntent(pureLiveActions);

         startActivityForResult(sdkIntent, REQUEST_CODE_SDK_PHOTO);

        // The timeout comes from a byte, so the timer is at most 127 seconds.
        startInternalTimer(processingLivenessChecks[0].getTimeoutSec());

        // Records the elapsed seconds at the first journal message containing "action finished",
        // matched case-insensitively. saveLivenessStatus later stores this as the check's time.
        JournalObserver observer = message -> {
            if(message.toLowerCase().contains("action finished") && currentLivenessTime == 0) {
                currentLivenessTime = getElapsedTimeSec();
            }
        };
        PureLiveLogging logging = new PureLiveLogging(true, true, observer);
        PureLiveLivenessSDK.getConfig().setLogging(logging);

    }

    /**
     * Any state other than PERMISSION_DENIED counts as granted.
     */
    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns the field itself, so callers see the same list object the fragment holds.
     */
    public List<PureLiveAbstractMedia> getSdkMediaResult() {
        return sdkMediaResult;
    }

    public static VideoPhotoLivenessFragment newInstance() {
        return new VideoPhotoLivenessFragment();
    }


    /**
     * Sends a PROCESSING feedback straight to the handler and records the elapsed time before the
     * outcome is known, so both branches share it. On success it parses the media, sends PASSED
     * and crops one best shot. On error it sets FAILED or STOPPED and finishes the capture.
     */
    private void processPureLiveFaceCaptureResult(Intent data) {
        Logger.debug("processPureLiveFaceCaptureResult() invoked.");
        SDK.FeedbackHandler feedbackHandler = SDK.getInstance().getFeedbackHandler();
        Feedback.FeedbackBuilder feedbackBuilder = Feedback.newFeedback();
        feedbackBuilder.livenessCheckState = getLivenessCheckState(
                ProcessStatus.PROCESSING,
                0f
        );
        // Unlike sendFeedback, this calls the handler directly on the current thread, and only
        // when a feedback handler is set.
        if (feedbackHandler != null) {
            feedbackHandler.onFeedback(feedbackBuilder.build());
        }
        SDK.getInstance().result.bestFaceResult.elapsedSec = getElapsedTimeSec();

        String errorMessage = PureLiveLivenessSDK.getErrorFromIntent(data);
        if (errorMessage == null) {

            // Replaces the list held by the fragment, so an earlier reference from
            // getSdkMediaResult keeps pointing at the old list.
            sdkMediaResult = PureLiveLivenessSDK.getResultFromIntent(data);

            Feedback.FeedbackBuilder resultFeedbackBuilder = Feedback.newFeedback();
            resultFeedbackBuilder.livenessCheckState = getLivenessCheckState(
                    ProcessStatus.PASSED,
                    (short) getElapsedTimeSec()
            );
            sendFeedback(resultFeedbackBuilder.build());
            // Each item is cast to PureLiveVideo. Items without a best-shot path are skipped, and
            // the loop breaks after the first item that has one. At most one frame is cropped and
            // one status saved; if no item has a path, no crop runs and no status is saved.
            for (PureLiveAbstractMedia pureLiveAbstractMedia : sdkMediaResult) {
               PureLiveAbstractMedia.PureLiveVideo singleVideoResult = ((PureLiveAbstractMedia.PureLiveVideo) pureLiveAbstractMedia);

                if (singleVideoResult.getBestShotPath() == null) {
                    continue;
                }
                PureLiveMediaTag mediaTag = pureLiveAbstractMedia.getTag();
                if (mediaTag != null) {
                    saveLivenessStatus(mediaTag);
                }

                // Decodes the best-shot file and re-encodes it as JPEG at quality 100 to get the
                // bytes the FaceFrame carries.
                Bitmap photoBitmap = BitmapFactory.decodeFile(singleVideoResult.getBestShotPath());
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                FaceFrame faceFrame = new FaceFrame();
                faceFrame.imageBytes = byteArrayOutputStream.toByteArray();
                faceFrame.score = 20;
                Logger.debug("processPureLiveFaceCaptureResult-> FaceCropExecutor executed.");
                FaceCropExecutor executor = new FaceCropExecutor();
                // Cropping runs asynchronously, and its result reaches faceCropAsyncTask rather
                // than this method.
                executor.cropFaceAsync(faceFrame, faceCropAsyncTask);
                break;
            }

        } else {
            Logger.debug("processPureLiveFaceCaptureResult-> error from pure live core= "+ errorMessage);
            ProcessStatus processStatus;
            // On compatible hardware the error is reported as FAILED with ACTION_NOT_DETECTED,
            // otherwise as STOPPED with INCOMPATIBLE_HARDWARE. The chained assignment sets the
            // shared result status and the local status together.
            if (CameraUtil.isCompatible()) {
                SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.ACTION_NOT_DETECTED};
                processStatus = SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED;
            } else {
                SDK.getInstance().result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.INCOMPATIBLE_HARDWARE};
                processStatus = SDK.getInstance().result.bestFaceResult.status = ProcessStatus.STOPPED;
            }
            Feedback.FeedbackBuilder resultFeedbackBuilder = Feedback.newFeedback();
            resultFeedbackBuilder.livenessCheckState = getLivenessCheckState(
                    processStatus,
                    (short) getElapsedTimeSec()
            );
            sendFeedback(resultFeedbackBuilder.build());
            ((SDK.CaptureCallback) SDK.getInstance().getFaceCaptureActionListener()).finishCapture();
        }
    }

    /**
     * Translates a media tag back into the LivenessCheck it stands for and records it as PASSED.
     * The record uses currentLiveness's timeout and the journal time, which is 0 if no "action
     * finished" message was seen, so currentLiveness must already be set. An unmapped tag throws
     * IllegalStateException.
     */
    private void saveLivenessStatus(PureLiveMediaTag mediaTag) {
        LivenessCheckState livenessCheckStatus;
        switch (mediaTag) {
            case VideoSelfieLeft:
                livenessCheckStatus = new LivenessCheckState(LivenessCheck.TURN_HEAD_TO_LEFT, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;

            case VideoSelfieRight:
                livenessCheckStatus = new LivenessCheckState(LivenessCheck.TURN_HEAD_TO_RIGHT, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;

            case VideoSelfieEyes:
                livenessCheckStatus = new LivenessCheckState(LivenessCheck.CLOSE_EYES_AND_OPEN, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;

            case VideoSelfieSmile:
                livenessCheckStatus = new LivenessCheckState(LivenessCheck.SMILE, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;

            case VideoSelfieHigh:
                livenessCheckStatus = new LivenessCheckState(LivenessCheck.RAISE_HEAD_UP, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;

            case VideoSelfieDown:
                livenessCheckStatus = new LivenessCheckState(LivenessCheck.LOWER_HEAD_DOWN, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;

            case Blank:
                livenessCheckStatus = new LivenessCheckState(LivenessCheck.BEST_SHOT, currentLiveness.getTimeoutSec(), currentLivenessTime, ProcessStatus.PASSED);
                break;

            default:
                throw new IllegalStateException("Unexpected pure live Media TAG, value: " + mediaTag);
        }
        // Appends to the shared result list, so each call adds one entry.
        SDK.getInstance().result.livenessResult.livenessCheckResult.add(livenessCheckStatus);
    }
}
