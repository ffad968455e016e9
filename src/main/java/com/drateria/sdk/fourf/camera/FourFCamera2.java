/*
 * Drives one back-facing Camera2 camera for a host that needs a live preview stream and
 * full-resolution JPEG stills, taken either at a requested lens distance or after an autofocus and
 * exposure pre-capture. The constructor picks the camera. The caller then sets the preview holder
 * and sizes, opens the camera (which waits for the TextureView's surface), runs completeInit to
 * build the capture session, reads getRotation and starts preview frames. Requests go out on the
 * session with their callbacks on one background HandlerThread; those callbacks tag each result
 * with a purpose and hand it to one of two ImageTaggingQueue instances, whose processing callbacks
 * pass pixels and focus distance to FourFCameraIntegrationWrapper. Still capture moves through
 * mState steps driven by the two pre-capture callbacks, and most errors end in fatalError.
 */
package com.drateria.sdk.fourf.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.drateria.sdk.fourf.SupportDefinition;
import com.drateria.sdk.model.help.AndroidHelper;
import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Implements IFourFCamera on the Camera2 API and listens for the surface of the TextureView it
 * adds itself; most public calls pass their work to AndroidHelper.runWithHandlerAndWait with
 * mainHandler, while device and capture callbacks arrive on mBackgroundHandler.
 */
@TargetApi(Build.VERSION_CODES.N)
public class FourFCamera2 implements IFourFCamera, TextureView.SurfaceTextureListener {
    private static final String LOGTAG = "FourFCamera2";
    /**
     * Bound to the context's main looper in the constructor; every runWithHandlerAndWait call in
     * this class is given this handler.
     */
    private final Handler mainHandler;
    private final CameraManager mCameraManager;
    private final Context mContext;
    /**
     * Stays null when no camera passes getBestCameraId's filters; openCamera then refuses to open
     * and getManualFocusCapable returns false.
     */
    private String mCameraId = null;
    /**
     * Characteristics of mCameraId, read once in the constructor and used by every request builder
     * and by the metering and FOV code; null when no camera was chosen.
     */
    private CameraCharacteristics mCharacteristics = null;
    /**
     * Held weakly so the layout can be collected; openCamera and setPreviewResolution return early
     * once it has been cleared, and setPreviewHolder must set it before either runs.
     */
    private WeakReference<AspectRatioSafeFrameLayout> mPreviewHolderRef;
    /**
     * Created by startBackgroundThread inside openCamera; its handler receives the device state
     * callbacks, the capture callbacks and both tagging queues' work.
     */
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    /**
     * Image count passed to both ImageReaders, i.e. how many images each reader can hold at once.
     */
    private static final int MAX_IMAGES = 3;
    /**
     * Holds the JPEG stills; their metadata is tagged StillCaptureFixedFocus or
     * StillCaptureAutoFocus by the two full-resolution capture callbacks.
     */
    private ImageTaggingQueue<StillCapturePurpose> mStillImageTaggingQueue;
    /**
     * Holds the YUV preview frames, tagged by previewCallback, fixedFocusCallback and the
     * paused-preview callback in stopPreviewFrames.
     */
    private ImageTaggingQueue<CapturePurpose> mPreviewImageTaggingQueue;
    /**
     * Wraps mPreviewTexture and is created in completeInit; it is the on-screen target of the
     * preview, fixed-focus and pre-capture requests.
     */
    private Surface mPreviewSurface;
    /**
     * Handed over by onSurfaceTextureAvailable; completeInit sizes its buffer to mPreviewSize
     * before wrapping it.
     */
    private SurfaceTexture mPreviewTexture;
    /**
     * Set by setPreviewResolution; it sizes the YUV reader and the texture buffer, and getFov uses
     * its aspect ratio for the crop correction.
     */
    private Size mPreviewSize;
    /**
     * Set by setFullResolution; it sizes the JPEG reader, so it must be set before completeInit.
     */
    private Size mFullSize;

    /**
     * Set in onOpened and cleared on disconnect, error or closeCamera; every request builder
     * throws CAMERA_DISCONNECTED while it is null.
     */
    private CameraDevice mCameraDevice;
    /**
     * Set once the session is configured; all capture, burst and repeating calls go through it.
     */
    private CameraCaptureSession mCaptureSession;
    /**
     * One permit guards open and close: openCamera takes it, the device state callback returns it,
     * and closeCamera holds it while tearing everything down.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);

    /**
     * Maps the display rotation constants to degrees for getRotation: ROTATION_0 to 0 through
     * ROTATION_270 to 270.
     */
    private static SparseIntArray ORIENTATIONS = new SparseIntArray();
    /**
     * Sensor orientation plus display rotation in degrees, 0..359, as computed and returned by
     * getRotation.
     */
    private int mCameraSourceRotation;

    /**
     * Empty until setExposureRegion stores one rectangle; while empty, the region setters add
     * nothing to any request.
     */
    private MeteringRectangle[] meteringRegions = new MeteringRectangle[0];

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 0);
        ORIENTATIONS.append(Surface.ROTATION_90, 90);
        ORIENTATIONS.append(Surface.ROTATION_180, 180);
        ORIENTATIONS.append(Surface.ROTATION_270, 270);
    }

    /**
     * Used to provide inverse rotation. That is, when we request the Camera2 service to save a JPEG for us, it needs
     * to know what rotation we are at so the JPEG can be correctly rotated.
     */
    private int jpegCameraRotation;

    /** Whether we use the flash platform feature or enable it ourselves. */
    private static final boolean USE_FLASH = false;

    /**
     * Returns the open lock on each of the three outcomes, so that closeCamera or a later
     * openCamera can take it.
     */
    private final CameraDevice.StateCallback openCameraStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onDisconnected(@NonNull CameraDevice cam) {
            // A disconnect returns the lock and closes the device without reporting a fatal error,
            // unlike onError below.
            mCameraOpenCloseLock.release();
            cam.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice cam, int error) {
            Log.e(LOGTAG, "openCameraStateCallback onError, code: " + error);
            cam.close();
            mCameraDevice = null;
            // The open lock is released on error as well, so a later close or open can take it.
            mCameraOpenCloseLock.release();
            FourFCameraIntegrationWrapper.fatalError();
        }

        @Override
        public void onOpened(@NonNull CameraDevice cam) {
            // Only here does the device become usable; openCamera returns once the surface exists,
            // so completeInit is what checks that this has run.
            mCameraOpenCloseLock.release();
            mCameraDevice = cam;
        }
    };

    /**
     * Counted down once, by the session state callback or by a setup exception in completeInit;
     * completeInit blocks on it.
     */
    CountDownLatch latchForCompleteInit;
    /**
     * Counted down by onSurfaceTextureAvailable; openCamera blocks on it after its task has run.
     */
    CountDownLatch latchForSurfaceTextureBecomingAvailable;

    /**
     * Receives the outcome of the createCaptureSession call in completeInit.
     */
    CameraCaptureSession.StateCallback previewFrameSessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            Log.e(LOGTAG, "previewFrameSessionCallback: onConfigureFailed");
            // On failure the camera and background thread are torn down before the latch opens, so
            // completeInit resumes with no device or session left.
            closeCamera();
            stopBackgroundThread();
            latchForCompleteInit.countDown();
            FourFCameraIntegrationWrapper.fatalError();
        }

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // The session is stored before the latch opens, so it is set by the time completeInit
            // returns.
            mCaptureSession = session;
            latchForCompleteInit.countDown();
        }
    };

    /**
     * The current state of camera state for taking pictures.
     *
     * @see #preCaptureCallbackFixedFocus
     */
    private CameraSequenceState mState = CameraSequenceState.STATE_IDLE;

    /**
     * Steps of the preview and still sequences. begin_pre_catpure enters at
     * STATE_AWAITING_AUTOFOCUS and takePictureFixedFocus at STATE_PRECAPTURE; both pre-capture
     * callbacks move to STATE_REQUESTED_PICTURE at the moment they request the still, and starting
     * or restarting preview resets to STATE_PREVIEW.
     */
    enum CameraSequenceState {
        STATE_PREVIEW,
        STATE_FIXED_FOCUS_MOVING,
        STATE_FIXED_FOCUS_STEADY,
        STATE_AWAITING_AUTOFOCUS_PRECAPTURE,
        STATE_AWAITING_AUTOFOCUS,
        STATE_AWAITING_PRECAPTURE,
        STATE_PRECAPTURE,
        STATE_REQUESTED_PICTURE,
        STATE_IDLE,
    }

    /**
     * Tag stored with each preview frame's metadata; it picks the branch in
     * previewImageProcessingCallback and previewMetadataDisposalCallback. Discard frames come from
     * stopPreviewFrames and match no branch in either, so nothing is done with them.
     */
    enum CapturePurpose {
        GeneralPreview,
        FocusPreview_failed,
        FocusPreview_success,
        Discard
    }

    /**
     * Tag on still metadata that tells stillMetadataDisposalCallback which sequence to restart.
     */
    enum StillCapturePurpose {
        StillCaptureFixedFocus,
        StillCaptureAutoFocus
    }


    /**
     * Callback for main camera capture from fixed focus
     */
    CameraCaptureSession.CaptureCallback fullResCallbackFixedFocus = new CameraCaptureSession.CaptureCallback() {

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {

            // addMetadata queues the result with its request and purpose;
            // stillImageProcessingCallback and stillMetadataDisposalCallback receive these same
            // three values.
            mStillImageTaggingQueue.addMetadata(result, request, StillCapturePurpose.StillCaptureFixedFocus);

            super.onCaptureCompleted(session, request, result);
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            Log.w(LOGTAG, "Main fixed focus capture failed, re-requesting");
            // The failed request's LENS_FOCUS_DISTANCE is in diopters, so it is turned back into
            // cm and the whole fixed-focus sequence restarts; for example 5 dpt restarts it at 20
            // cm.
            takePictureFixedFocus(diopters_to_distance_cm(request.get(CaptureRequest.LENS_FOCUS_DISTANCE)));
        }
    };

    /**
     * Callback for main camera capture from auto focus
     */
    CameraCaptureSession.CaptureCallback fullResCallbackAutoFocus = new CameraCaptureSession.CaptureCallback() {

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {

            mStillImageTaggingQueue.addMetadata(result, request, StillCapturePurpose.StillCaptureAutoFocus);

            super.onCaptureCompleted(session, request, result);
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            Log.w(LOGTAG, "Main autofocus capture failed, re-requesting");
            // An autofocus still failure restarts the full AF and AE pre-capture, not just the
            // still request.
            begin_pre_catpure();
        }
    };

    /**
     * Callback for pre-capture state
     *
     * @see CameraSequenceState
     */
    CameraCaptureSession.CaptureCallback preCaptureCallbackFixedFocus = new CameraCaptureSession.CaptureCallback() {

        // Runs for both partial and total results. takePictureFixedFocus enters at
        // STATE_PRECAPTURE, so only the second case applies on that path; it fires the still once
        // AE reports converged, flash required, or no AE state at all.
        private void process(CaptureResult result, CaptureRequest request) {

            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);

            switch (mState) {
                case STATE_AWAITING_PRECAPTURE:
                    //Wait for exposure to be ready
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        mState = CameraSequenceState.STATE_PRECAPTURE;
                    }
                    break;
                case STATE_PRECAPTURE:
                    // Once the state is STATE_REQUESTED_PICTURE no case matches, so later
                    // repeating results cannot request a second still.
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED ||
                            aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        mState = CameraSequenceState.STATE_REQUESTED_PICTURE;
                        // The lens distance is read back from the pre-capture request in diopters
                        // and converted to cm, so the still is built at the same focus as the
                        // repeating request; 4 dpt gives 25 cm.
                        captureStillPictureFixedFocus(diopters_to_distance_cm(request.get(CaptureRequest.LENS_FOCUS_DISTANCE)));
                    }
                    break;
            }
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {

            process(result, request);
            super.onCaptureCompleted(session, request, result);
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                        @NonNull CaptureResult result) {

            process(result, request);
            super.onCaptureProgressed(session, request, result);
        }

    };

    /**
     * Callback for pre-capture state
     *
     * @see CameraSequenceState
     */
    CameraCaptureSession.CaptureCallback preCaptureCallbackAutoFocus = new CameraCaptureSession.CaptureCallback() {

        // Folds AF and AE progress into mState after each partial or total result. From
        // begin_pre_catpure's STATE_AWAITING_AUTOFOCUS, awaitingAFPrecapture is false, so only two
        // outcomes arise: AF locked gives STATE_PRECAPTURE, otherwise the state stays
        // STATE_AWAITING_AUTOFOCUS.
        private void process(CaptureResult result, CaptureRequest request) {
            // Results that arrive in any other state, including after the still was requested, are
            // ignored.
            boolean process = (mState == CameraSequenceState.STATE_AWAITING_AUTOFOCUS_PRECAPTURE ||
                    mState == CameraSequenceState.STATE_AWAITING_PRECAPTURE ||
                    mState == CameraSequenceState.STATE_AWAITING_AUTOFOCUS ||
                    mState == CameraSequenceState.STATE_AWAITING_AUTOFOCUS_PRECAPTURE ||
                    mState == CameraSequenceState.STATE_PRECAPTURE);
            if (!process) return;

            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);

            boolean awaitingAFPrecapture = (mState == CameraSequenceState.STATE_AWAITING_AUTOFOCUS_PRECAPTURE ||
                    mState == CameraSequenceState.STATE_AWAITING_PRECAPTURE);

            boolean awaitingAF = (mState == CameraSequenceState.STATE_AWAITING_AUTOFOCUS_PRECAPTURE ||
                    mState == CameraSequenceState.STATE_AWAITING_AUTOFOCUS);

            // Precapture counts as done once AE reports PRECAPTURE or reports nothing.
            boolean aeComplete =
                    (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE);

            // AF counts as done when its scan has locked, focused or not, or when no AF state is
            // reported.
            boolean afComplete =
                    (afState == null ||
                            afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                            afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED);

            boolean waitingPrecapture = awaitingAFPrecapture && !aeComplete;
            boolean waitingAF = awaitingAF && !afComplete;

            // The four branches map the pair of still-waiting flags to a state; with neither flag
            // set the sequence moves to STATE_PRECAPTURE.
            if (waitingAF && waitingPrecapture) {
                mState = CameraSequenceState.STATE_AWAITING_AUTOFOCUS_PRECAPTURE;
            } else if (waitingAF && !waitingPrecapture) {
                mState = CameraSequenceState.STATE_AWAITING_AUTOFOCUS;
            } else if (!waitingAF && waitingPrecapture) {
                mState = CameraSequenceState.STATE_AWAITING_PRECAPTURE;
            } else {
                mState = CameraSequenceState.STATE_PRECAPTURE;
            }

            // The still is only considered when no precapture wait applies and the state is
            // STATE_PRECAPTURE or STATE_AWAITING_AUTOFOCUS.
            if (!awaitingAFPrecapture && (mState == CameraSequenceState.STATE_PRECAPTURE ||
                    mState == CameraSequenceState.STATE_AWAITING_AUTOFOCUS)) {

                // AE is ready when converged, flash-required or unreported, the same test the
                // fixed-focus path uses.
                boolean aeReady =
                        (aeState == null ||
                                aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED ||
                                aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED);


                // When AF was not being waited on this is true; otherwise only a missing AF state
                // or PASSIVE_FOCUSED lets the still go ahead while AF is still unlocked.
                boolean afReady = !waitingAF || (afState == null ||
                        afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED);

                if (aeReady && afReady) {

                    // Setting STATE_REQUESTED_PICTURE before the capture call makes each later
                    // result fail the filter at the top, so no second still is requested from this
                    // sequence.
                    mState = CameraSequenceState.STATE_REQUESTED_PICTURE;
                    captureStillPictureAutoFocus();
                }
            }

            //If waiting for AF, try again until it works, but only if we're before requesting the picture.
            if (mState != CameraSequenceState.STATE_REQUESTED_PICTURE &&
                    waitingAF && afState != null && afState == CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                try {
                    // An INACTIVE AF state means the scan has not started, so a fresh AE and AF
                    // trigger request is sent to this same callback; this repeats for each such
                    // result until AF leaves INACTIVE.
                    mCaptureSession.capture(getPreCaptureRequestAutoFocus_trigger(false),
                            preCaptureCallbackAutoFocus, mBackgroundHandler);
                } catch (RuntimeException | CameraAccessException e) {
                    Log.e(LOGTAG, "FourF Cam2 capture exception", e);
                    FourFCameraIntegrationWrapper.fatalError();
                }
            }
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {

            process(result, request);
            super.onCaptureCompleted(session, request, result);
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                        @NonNull CaptureResult result) {

            process(result, request);
            super.onCaptureProgressed(session, request, result);
        }

    };


    /**
     * Converts lens diopters (1/m) to cm as 100 / d: 5 dpt is 20 cm and 10 dpt is 10 cm. Zero
     * diopters give float infinity.
     */
    private static float diopters_to_distance_cm(float diopters) {
        // TODO: get ISO override for 'minimum focus distance'
        return 100f / diopters;
    }

    /**
     * Inverse of diopters_to_distance_cm, 100 / cm: 25 cm is 4 dpt and 20 cm is 5 dpt.
     */
    private static float distance_cm_to_diopters(float distance_cm) {
        return 100f / distance_cm;
    }

    /**
     * A camera qualifies only if its closest focus is this many cm or nearer;
     * isMinimumFocusDistanceSupported compares against it.
     */
    protected static float MAX_FOCUS_DISTANCE_CM = 20f;

    /**
     * Main preview request: draws to the screen and feeds the YUV queue with continuous-video AF,
     * AE on, the torch lit, stabilization off and any stored metering regions.
     */
    private CaptureRequest getPreviewFramesRequest() throws CameraAccessException {
        if (mCameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "FourF camera2 device is null");
        }
        CaptureRequest.Builder req = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

        req.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CameraMetadata.CONTROL_CAPTURE_INTENT_PREVIEW);
        req.addTarget(mPreviewSurface);
        req.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        req.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
        setBuilderExposureRegion(req);
        setBuilderFocusRegion(req);
        req.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
        req.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
        req.addTarget(mPreviewImageTaggingQueue.getSurface());

        return req.build();
    }

    /**
     * Used by stopPreviewFrames: AF, AE and flash are off and the YUV reader is the only target,
     * so nothing is drawn and the torch goes out; no AF region is added since AF is off.
     */
    private CaptureRequest getPausedPreviewFramesRequest() throws CameraAccessException {
        if (mCameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "FourF camera2 device is null");
        }
        CaptureRequest.Builder req = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

        req.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        req.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF);
        req.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
        req.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
        setBuilderExposureRegion(req);
        req.addTarget(mPreviewImageTaggingQueue.getSurface());

        return req.build();
    }

    private CaptureRequest getStartUpPreviewFramesRequest() throws CameraAccessException {
        if (mCameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "FourF camera2 device is null");
        }
        CaptureRequest.Builder req = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

        req.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CameraMetadata.CONTROL_CAPTURE_INTENT_PREVIEW);
        req.addTarget(mPreviewSurface);
        req.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        req.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
        req.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
        req.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
        req.addTarget(mPreviewImageTaggingQueue.getSurface());

        return req.build();
    }

    /**
     * Note, that an invocation of this method does not necessarily mean the camera is capable of autofocus
     */
    private static String getBestCameraId(CameraManager manager) throws CameraAccessException {
        // Keeps back-facing cameras (a missing LENS_FACING is accepted), drops monochrome ones,
        // ones with no stream map and ones failing canManualFocus, then keeps the survivor whose
        // FOV is closest to 65 degrees; returns null when none pass.
        String[] ids = manager.getCameraIdList();

        CameraCharacteristics bestCharacteristics = null;
        String bestId = null;

        // The label lets the capability scan skip the whole camera rather than just ending the
        // inner loop.
        cameraLoop:
        for (String id : ids) {
            CameraCharacteristics characts = manager.getCameraCharacteristics(id);

            Integer camDirection = characts.get(CameraCharacteristics.LENS_FACING);
            if (camDirection != null && camDirection != CameraMetadata.LENS_FACING_BACK) {
                continue;
            }

            // Monochrome cameras are skipped
            for (int i : characts.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)) {
                if (CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MONOCHROME == i) {
                    continue cameraLoop;
                }
            }

            StreamConfigurationMap streamMap = characts.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (streamMap == null) {
                continue;
            }

            if (!canManualFocus(characts)) {
                continue;
            }

            // Example with approximate FOVs 77, 60 and 45 in list order: 77 is taken as the first
            // survivor, 60 replaces it (5 from 65 beats 12), and 45, at 20 away, is inferior, so
            // the 60-degree camera wins.
            if (!isInferiorCamera(characts, bestCharacteristics)) {
                bestId = id;
                bestCharacteristics = characts;
            }
        }

        return bestId;
    }

    /**
     * Check if we have a better camera than the one tested before.
     * Better, in terms of specifications.
     *
     * @param proposedCharacteristics
     * @param refCharacteristics
     * @return true if proposed camera characteristics seem inferior to the ref.
     */
    private static boolean isInferiorCamera(CameraCharacteristics proposedCharacteristics,
            CameraCharacteristics refCharacteristics) {

        boolean inferior = false;
        // With no reference camera yet, any candidate wins.
        if (null == refCharacteristics) {
            return false;
        }

        float fovPropose = getApproxCameraFov(proposedCharacteristics);
        float fovRef = getApproxCameraFov(refCharacteristics);

        // Ties count as inferior, so when two cameras are equally far from 65 degrees the earlier
        // one in the list stays.
        if (Math.abs(fovPropose - 65f) >= Math.abs(fovRef - 65f)) {
            inferior = true;
        }

        return inferior;
    }

    /**
     * True when the lens reports a positive minimum focus in diopters that converts to at most
     * MAX_FOCUS_DISTANCE_CM: 5 dpt gives 20 cm and passes, 4 dpt gives 25 cm and fails. Zero,
     * which the platform reports for fixed-focus lenses, fails.
     */
    private static boolean isMinimumFocusDistanceSupported(CameraCharacteristics characteristics) {
        Float minFocus = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        boolean supported = null != minFocus &&
                minFocus > 0 &&
                diopters_to_distance_cm(minFocus) <= MAX_FOCUS_DISTANCE_CM;
        Log.d(LOGTAG, "minimumFocusSupported: " + supported);
        return supported;
    }

    /**
     * Horizontal FOV in degrees from the sensor's physical width and the longest focal length,
     * 2·atan(w / 2f); a 6.17 mm wide sensor with a 4.25 mm lens gives about 72 degrees.
     */
    private static float getApproxCameraFov(CameraCharacteristics characteristics) {
        SizeF cameraSensorDim = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);

        float[] focalLengthsAvailable = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);

        float maxFocalLength = 0f;

        for (int i = 0; i < focalLengthsAvailable.length; i++) {
            if (focalLengthsAvailable[i] > maxFocalLength) {
                maxFocalLength = focalLengthsAvailable[i];
            }
        }

        double fov = 2d * Math.atan(cameraSensorDim.getWidth() / (2.0f * maxFocalLength));
        fov = Math.toDegrees(fov);

        Log.d(LOGTAG, "Approx FOV: " + fov + " degs");

        return (float) fov;
    }

    /**
     * Requires both a close enough minimum focus and CONTROL_AF_MODE_OFF among the AF modes, since
     * the fixed-focus requests turn AF off and set a lens distance.
     */
    private static boolean canManualFocus(CameraCharacteristics characteristics) {
        boolean minFocusSupport = isMinimumFocusDistanceSupported(characteristics);

        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        List list = new ArrayList();
        for (int mode : modes) {
            list.add(mode);
        }

        boolean autoFocusSupported = list.contains(CaptureRequest.CONTROL_AF_MODE_OFF);
        return autoFocusSupported && minFocusSupport;
    }

    /**
     * Only picks the camera and reads its characteristics; nothing is opened here. Any runtime or
     * access error becomes a FourFCameraException with code 1, and if no camera qualifies,
     * mCameraId and mCharacteristics stay null.
     */
    public FourFCamera2(Context context) throws FourFCameraException {
        mainHandler = new Handler(context.getMainLooper());
        mContext = context;
        try {
            final CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            mCameraManager = cameraManager;
            mCameraId = getBestCameraId(cameraManager);
            if (mCameraId != null) {
                mCharacteristics = cameraManager.getCameraCharacteristics(mCameraId);
            }
        } catch (RuntimeException | CameraAccessException e) {
            throw new FourFCameraException(1, e.getMessage());
        }
    }

    /**
     * Starts the background thread and its {@link Handler}.
     */
    private void startBackgroundThread() {

        // Device state and capture callbacks, and the handler given to both tagging queues, all
        // use this one thread, so those callbacks run one at a time.
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.setPriority(Thread.MAX_PRIORITY);
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());

    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    private void stopBackgroundThread() {
        // quitSafely lets messages already queued run before the looper ends, and join then waits
        // for the thread; if the join is interrupted, the fields stay set.
        mBackgroundThread.quitSafely();
        try {
            mBackgroundThread.join();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mFullSize, mPreviewSize and mBackgroundHandler, so it runs only from completeInit
     * after setFullResolution, setPreviewResolution and openCamera. Each queue gets its disposal
     * and processing callbacks before any request targets its surface.
     */
    private void setUpImageReaders() {
        // TODO: Maybe sometime - store the still image capture type on the image tagger so we can double-check it later

        mStillImageTaggingQueue = new ImageTaggingQueue<>(
                ImageReader.newInstance(mFullSize.getWidth(), mFullSize.getHeight(), ImageFormat.JPEG, MAX_IMAGES),
                mBackgroundHandler);
        mStillImageTaggingQueue.setMetadataDisposal(stillMetadataDisposalCallback);
        mStillImageTaggingQueue.setImageProcessingCallback(stillImageProcessingCallback);

        mPreviewImageTaggingQueue = new ImageTaggingQueue<>(
                ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), ImageFormat.YUV_420_888, MAX_IMAGES),
                mBackgroundHandler);
        mPreviewImageTaggingQueue.setMetadataDisposal(previewMetadataDisposalCallback);
        mPreviewImageTaggingQueue.setImageProcessingCallback(previewImageProcessingCallback);
    }

    /**
     * CaptureCallback for {@link #requestPreviewFixedFocus(float)}
     */
    CameraCaptureSession.CaptureCallback fixedFocusCallback = new CameraCaptureSession.CaptureCallback() {

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {

            // Checks whether the lens actually reached the requested distance, within 1.5%.
            // Requested 5 dpt (20 cm): a result of 5.05 dpt is 19.80 cm, an error of 0.99%, a
            // success; 5.1 dpt is 19.61 cm, 1.96%, a failure. A missing lens distance counts as a
            // failure.
            Float resultantLensPosition_diopters = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
            boolean accuracySuccess = false;

            if (null != resultantLensPosition_diopters) {

                Log.d(LOGTAG, "resultantLensPosition_diopters: " + resultantLensPosition_diopters);

                float resultant_cm = diopters_to_distance_cm(resultantLensPosition_diopters);
                float requested_cm = diopters_to_distance_cm(request.get(CaptureRequest.LENS_FOCUS_DISTANCE));
                float errorPct = Math.abs(((resultant_cm - requested_cm) / requested_cm));

                final float errorPct_upper_limit = 0.015f;
                accuracySuccess = (errorPct <= errorPct_upper_limit);
            }

            // Both outcomes are tagged; previewImageProcessingCallback passes success frames on to
            // the host and only logs failed ones.
            mPreviewImageTaggingQueue.addMetadata(result,
                    request,
                    accuracySuccess ?
                            CapturePurpose.FocusPreview_success : CapturePurpose.FocusPreview_failed);

            if (!accuracySuccess) {
                try {
                    // A miss resends the same request to this callback, so it repeats until the
                    // lens lands within tolerance or a capture call throws, which is only logged
                    // and ends the retries.
                    mCaptureSession.capture(request, fixedFocusCallback, mBackgroundHandler);
                } catch (RuntimeException | CameraAccessException e) {
                    Log.e(LOGTAG, "Capture exception", e);
                }
            }

            super.onCaptureCompleted(session, request, result);
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            Log.w(LOGTAG, "Focus sweep frame failed. Retrying");
            // A failed frame is resent with the same request and callback; an exception here is
            // only logged, which ends the retries.
            try {
                mCaptureSession.capture(request, fixedFocusCallback, mBackgroundHandler);
            } catch (RuntimeException | CameraAccessException e) {
                Log.e(LOGTAG, "FourF Cam2 capture retry exception", e);
            }
        }

    };

    /**
     * PreviewCaptureCallback for {@link #restartPreviewFrames()} , and similar calls
     */
    CameraCaptureSession.CaptureCallback previewCallback = new CameraCaptureSession.CaptureCallback() {

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {

            // Each frame of the repeating preview, and the one fixed-focus frame queued by
            // startPreviewFrames, is tagged GeneralPreview.
            mPreviewImageTaggingQueue.addMetadata(result, request, CapturePurpose.GeneralPreview);

            super.onCaptureCompleted(session, request, result);
        }
    };

    /**
     * Metadata disposal callback for the preview image tagging queue
     */
    ImageTaggingQueue.ImageMetadataDisposalCallback<CapturePurpose> previewMetadataDisposalCallback =
            new ImageTaggingQueue.ImageMetadataDisposalCallback<CapturePurpose>() {

                @Override
                public void dispose(CaptureResult result, CaptureRequest request, CapturePurpose purpose) {

                    Log.w(LOGTAG, "Discarding metadata");
                    // Only a successful focus frame whose metadata was dropped is requested again,
                    // through fixedFocusCallback; other purposes are just logged.
                    switch (purpose) {
                        case FocusPreview_success:
                            try {
                                mCaptureSession.capture(request, fixedFocusCallback, mBackgroundHandler);
                            } catch (RuntimeException | CameraAccessException e) {
                                Log.e(LOGTAG, "FourF Cam2 capture exception", e);
                            }
                            break;
                        //TODO: Contemplate re-requesting for still preview here.
                    }
                }
            };

    /***
     * Metadata disposal callback for the still image tagging queue
     */
    ImageTaggingQueue.ImageMetadataDisposalCallback<StillCapturePurpose> stillMetadataDisposalCallback =
            new ImageTaggingQueue.ImageMetadataDisposalCallback<StillCapturePurpose>() {

                @Override
                public void dispose(CaptureResult result, CaptureRequest request, StillCapturePurpose purpose) {
                    Log.w(LOGTAG, "Discarding metadata, re-requesting");
                    // A dropped still's metadata restarts its sequence: autofocus through
                    // begin_pre_catpure, fixed focus through takePictureFixedFocus at the
                    // request's distance converted to cm.
                    switch (purpose) {
                        case StillCaptureAutoFocus:
                            begin_pre_catpure();
                            break;
                        case StillCaptureFixedFocus:
                            takePictureFixedFocus(diopters_to_distance_cm(request.get(CaptureRequest.LENS_FOCUS_DISTANCE)));
                            break;
                    }
                }
            };

    /**
     * Processing callback for still images
     */
    private final ImageTaggingQueue.TaggedImageProcessingCallback<StillCapturePurpose>
            stillImageProcessingCallback = new ImageTaggingQueue.TaggedImageProcessingCallback<StillCapturePurpose>() {

        @Override
        public void process(Image image, CaptureResult result, CaptureRequest request, StillCapturePurpose purpose) {

            Log.d(LOGTAG, "still image available for processing");
            // A JPEG Image has a single plane holding the compressed bytes, which are copied out
            // whole here.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();

            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);

            Float resultantLensPosition_diopters = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
            // -1 stands for an unknown distance when the result has no lens distance or reports 0
            // or less.
            float cm = -1f;
            if (null != resultantLensPosition_diopters &&
                    resultantLensPosition_diopters > 0f) {

                cm = diopters_to_distance_cm(resultantLensPosition_diopters);
            }

            Log.d(LOGTAG, "stillImageProcessingCallback: Full frame focus distance: " + cm +
                    "(" + resultantLensPosition_diopters + " diop)");

            try {
                // Errors from the host are logged and do not stop the preview from being restarted
                // after this.
                FourFCameraIntegrationWrapper.sendFullFrame(bytes, cm);
            } catch (Exception e) {
                Log.e(LOGTAG, "Failed to submit manual focus full frame", e);
            }

            //TODO: May need improvement in handling of getting state to continue operation for full res still imaging

            restartPreviewFrames();
        }
    };


    /**
     * Processing callback for preview images
     */
    private final ImageTaggingQueue.TaggedImageProcessingCallback<CapturePurpose>
            previewImageProcessingCallback = new ImageTaggingQueue.TaggedImageProcessingCallback<CapturePurpose>() {

        @Override
        public void process(Image image, CaptureResult result, CaptureRequest request, CapturePurpose purpose) {

            // Every plane is copied out before the switch, including for frames that are then only
            // logged or not handled at all.
            ImagePlane[] planes = getImagePlanesFromPlanes(image.getPlanes());

            switch (purpose) {
                case GeneralPreview:
                    try {
                        // -1 tells the host that no distance is known for continuous-AF frames.
                        FourFCameraIntegrationWrapper.processCamera2PreviewFrame(planes, -1f);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Failed to process camera preview frame", e);
                    }
                    break;
                case FocusPreview_success:
                    Float resultantLensPosition_diopters = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
                    // The reported lens diopters become cm for the host; 8 dpt gives 12.5 cm.
                    float distance_cm = diopters_to_distance_cm(resultantLensPosition_diopters);
                    try {
                        FourFCameraIntegrationWrapper.processCamera2FocusSweepFrame(planes,
                                distance_cm);
                    } catch (Exception e) {
                        Log.w(LOGTAG, "Failed to process camera focus sweep frame", e);
                    }
                    Log.d(LOGTAG, "FocusPreview_success: " + distance_cm);
                    break;
                case FocusPreview_failed:
                    resultantLensPosition_diopters = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
                    distance_cm = diopters_to_distance_cm(resultantLensPosition_diopters);
                    Log.d(LOGTAG, "FocusPreview_failed: " + distance_cm);
                    break;
            }
        }
    };

    /**
     * Holds the array made by the latest getImagePlaneFromPlane call; each call makes a new array
     * sized to what remains in the plane.
     */
    private static byte[] PLANE_BYTES = null;

    /**
     * Copies a plane's remaining bytes into a new array and keeps its pixel and row strides, which
     * the receiver needs to step through YUV rows, since a row can be wider than the image.
     */
    public static ImagePlane getImagePlaneFromPlane(Image.Plane plane) {

        ByteBuffer buffer = plane.getBuffer();

        try {
            buffer.get(PLANE_BYTES = new byte[buffer.remaining()]);
        } catch (BufferUnderflowException e) {
            buffer.get(PLANE_BYTES = new byte[buffer.remaining()]);
        }

        return new ImagePlane(PLANE_BYTES, plane.getPixelStride(), plane.getRowStride());
    }

    /**
     * Returns one ImagePlane per Image plane in the same order; a YUV_420_888 frame gives three, Y
     * then U then V.
     */
    public static ImagePlane[] getImagePlanesFromPlanes(Image.Plane[] planes) {
        ImagePlane imagePlanes[] = new ImagePlane[planes.length];

        for (int i = 0; i < planes.length; i++) {
            imagePlanes[i] = getImagePlaneFromPlane(planes[i]);
        }
        //TODO: We need to somehow return ImagePlane array to pool so it can be reused. I.e. decorator for Image, I guess.

        return imagePlanes;
    }


    /**
     * Fixed-focus preview frame: AF off and LENS_FOCUS_DISTANCE set from cm (20 cm becomes 5 dpt),
     * drawn on screen and sent to the YUV queue so fixedFocusCallback can check where the lens
     * landed.
     */
    private CaptureRequest getFixedFocusPreviewRequest(float focusDistance_cm) throws CameraAccessException {

        if (mCameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "FourF camera2 device is null");
        }
        CaptureRequest.Builder req = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

        req.addTarget(mPreviewSurface);
        req.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        req.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        setBuilderExposureRegion(req);
        //AF mode needs to disable for a fixed focus
        req.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
        req.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
        req.set(CaptureRequest.LENS_FOCUS_DISTANCE, distance_cm_to_diopters(focusDistance_cm));

        req.addTarget(mPreviewImageTaggingQueue.getSurface());

        return req.build();
    }

    /**
     * Same settings as getFixedFocusPreviewRequest but without the YUV reader target, so these
     * frames only feed the screen and give the queue nothing.
     */
    private CaptureRequest getFixedFocusPreviewRequestScreenOnly(float focusDistance_cm) throws CameraAccessException {

        if (mCameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "FourF camera2 device is null");
        }
        CaptureRequest.Builder req = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

        req.addTarget(mPreviewSurface);
        req.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        req.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        setBuilderExposureRegion(req);
        //AF mode needs to disable for a fixed focus
        req.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
        req.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
        req.set(CaptureRequest.LENS_FOCUS_DISTANCE, distance_cm_to_diopters(focusDistance_cm));

        return req.build();
    }

    /**
     * Builds a pre-capture request with auto-focus and preview output.
     *
     * @return the request
     */
    private CaptureRequest getPreCaptureRequestAutoFocus_idle(boolean auto_flash) throws CameraAccessException {

        if (mCameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "FourF camera2 device is null");
        }

        CaptureRequest.Builder builder;

        // Used as the repeating request while AF and AE settle; it has the same AF, region and
        // flash settings as the trigger request but no triggers, so repeating it does not restart
        // the scan each frame.
        builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        builder.addTarget(mPreviewSurface);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);

        setBuilderExposureRegion(builder);
        setBuilderFocusRegion(builder);

        // Every caller passes false, so the torch branch below is the one in use.
        if (auto_flash) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
        } else {

            //Why are we overriding the "auto flash"? Well, we know we are about to take a full
            // frame picture so we'll get the hardware to turn on the flash

            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        }

        return builder.build();
    }

    /**
     * Builds a pre-capture request with auto-focus, preview output and the AE/AF triggers started.
     *
     * @return the request
     */
    private CaptureRequest getPreCaptureRequestAutoFocus_trigger(boolean auto_flash) throws CameraAccessException {

        if (mCameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "FourF camera2 device is null");
        }

        CaptureRequest.Builder builder;

        builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        builder.addTarget(mPreviewSurface);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);

        setBuilderExposureRegion(builder);
        setBuilderFocusRegion(builder);

        if (auto_flash) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
        } else {

            //Why are we overriding the "auto flash"? Well, we know we are about to take a full
            // frame picture so we'll get the hardware to turn on the flash

            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        }

        // Sent as a single capture: it starts both the AE precapture and the AF scan, and the idle
        // request that repeats afterwards lets the callback watch them finish.
        builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);

        return builder.build();
    }

    /**
     * Repeating request for the fixed-focus still: AF off, the lens held at the given distance,
     * and no AE trigger, so preCaptureCallbackFixedFocus waits for ordinary AE convergence.
     */
    private CaptureRequest getPreCaptureRequestFixedFocus_idle(float focusDistance_cm, boolean auto_flash) throws CameraAccessException {

        if (mCameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "FourF camera2 device is null");
        }

        CaptureRequest.Builder builder;

        builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        builder.addTarget(mPreviewSurface);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);

        setBuilderExposureRegion(builder);

        if (auto_flash) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
        } else {

            //Why are we overriding the "auto flash"? Well, we know we are about to take a full
            // frame picture so we'll get the hardware to turn on the flash

            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        }

        builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, distance_cm_to_diopters(focusDistance_cm));

        return builder.build();
    }

    private CaptureRequest getPreCaptureRequestFixedFocus_trigger(float focusDistance_cm, boolean auto_flash) throws CameraAccessException {

        if (mCameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "FourF camera2 device is null");
        }

        CaptureRequest.Builder builder;

        builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        builder.addTarget(mPreviewSurface);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);

        setBuilderExposureRegion(builder);

        if (auto_flash) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
        } else {

            //Why are we overriding the "auto flash"? Well, we know we are about to take a full
            // frame picture so we'll get the hardware to turn on the flash

            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        }

        builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, distance_cm_to_diopters(focusDistance_cm));

        builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);

        return builder.build();
    }

    /**
     * Builds a full capture request with auto-focus and (full) JPEG output.
     *
     * @return the request
     */
    private CaptureRequest getFullCaptureRequestAutoFocus(boolean auto_flash) throws CameraAccessException {

        if (mCameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "FourF camera2 device is null");
        }

        CaptureRequest.Builder builder;

        // Still template and intent with the JPEG queue as the only target; JPEG_ORIENTATION comes
        // from the last getRotation call.
        builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        builder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CameraMetadata.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        setBuilderExposureRegion(builder);
        setBuilderFocusRegion(builder);

        if (auto_flash) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
        } else {

            //Why are we overriding the "auto flash"? Well, we know we are about to take a full
            // frame picture so we'll get the hardware to turn on the flash

            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        }

        builder.set(CaptureRequest.JPEG_ORIENTATION, jpegCameraRotation);

        builder.addTarget(mStillImageTaggingQueue.getSurface());

        return builder.build();
    }

    /**
     * Builds a full capture request with fixed focus and (full) JPEG output.
     *
     * @return the request
     */
    private CaptureRequest getFullCaptureRequestFixedFocus(float focusDistance_cm, boolean auto_flash) throws CameraAccessException {

        if (mCameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "FourF camera2 device is null");
        }

        CaptureRequest.Builder builder;

        // Like the autofocus still but with AF off and the lens set to the same distance as the
        // repeating fixed-focus pre-capture request.
        builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        builder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CameraMetadata.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        setBuilderExposureRegion(builder);

        if (auto_flash) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
        } else {

            //Why are we overriding the "auto flash"? Well, we know we are about to take a full
            // frame picture so we'll get the hardware to turn on the flash

            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        }

        builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, distance_cm_to_diopters(focusDistance_cm));

        builder.set(CaptureRequest.JPEG_ORIENTATION, jpegCameraRotation);

        builder.addTarget(mStillImageTaggingQueue.getSurface());

        return builder.build();
    }

    /**
     * Adds the stored rectangle as the AE region only when the device supports at least one AE
     * region and setExposureRegion has stored one.
     */
    private void setBuilderExposureRegion(CaptureRequest.Builder builder) {
        if (mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) != 0 && meteringRegions.length != 0) {
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRegions);
        }
    }

    /**
     * Same test for AF regions; the requests that turn AF off do not call this.
     */
    private void setBuilderFocusRegion(CaptureRequest.Builder builder) {
        if (mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) != 0 && meteringRegions.length != 0) {
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, meteringRegions);
        }
    }

    /**
     * Writes a JPEG to external storage for debugging.
     */
    private void saveImage(byte[] bytes) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SampleVendor/FourF_DEMO/Debug/");
        dir.mkdirs();
        String fileName = String.format("fourf_cam2_%d.jpg", System.currentTimeMillis());
        File file = new File(dir, fileName);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            stream.write(bytes);
        } catch (IOException e) {
            // Debug output only; failures are ignored
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }


    /**
     * Sets STATE_PREVIEW, starts the repeating continuous-AF preview, then queues one fixed-focus
     * frame at the minimum focus distance, also tagged GeneralPreview. The session must already be
     * configured by completeInit.
     */
    @Override
    public void startPreviewFrames() {

        AndroidHelper.runWithHandlerAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    // STATE_PREVIEW tells setExposureRegion and requestPreviewFixedFocus that a
                    // repeating preview is running.
                    mState = CameraSequenceState.STATE_PREVIEW;
                    mCaptureSession.setRepeatingRequest(getPreviewFramesRequest(), previewCallback, mBackgroundHandler);

                    // The chosen camera passed isMinimumFocusDistanceSupported, so this is a real
                    // distance in cm (or the 11 cm override), not -1.
                    mCaptureSession.capture(getFixedFocusPreviewRequest(getMinimumFocusDistance()),
                            previewCallback, mBackgroundHandler);

                } catch (RuntimeException | CameraAccessException e) {
                    Log.e(LOGTAG, "Exception starting preview frames", e);
                    FourFCameraIntegrationWrapper.fatalError();
                }
            }
        }, mainHandler);


    }

    /**
     * Like startPreviewFrames without the extra fixed-focus frame; used after a still has been
     * processed and when the metering region changes during preview.
     */
    public void restartPreviewFrames() {

        AndroidHelper.runWithHandlerAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    mState = CameraSequenceState.STATE_PREVIEW;
                    mCaptureSession.setRepeatingRequest(getPreviewFramesRequest(), previewCallback, mBackgroundHandler);

                } catch (RuntimeException | CameraAccessException e) {
                    Log.e(LOGTAG, "Exception re-starting preview frames", e);
                    FourFCameraIntegrationWrapper.fatalError();
                }
            }
        }, mainHandler);
    }

    /**
     * Swaps the repeating request for the paused one and waits until that repeating sequence ends.
     * Frames are tagged Discard; the first result showing the flash off stops repeating, which
     * ends the sequence and opens the latch.
     */
    @Override
    public void stopPreviewFrames() {

        CountDownLatch latch = new CountDownLatch(1);

        AndroidHelper.runWithHandlerAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null handler sends these callbacks to the looper of the thread making this
                    // call rather than to mBackgroundHandler.
                    mCaptureSession.setRepeatingRequest(
                            getPausedPreviewFramesRequest(),
                            new CameraCaptureSession.CaptureCallback() {

                                @Override
                                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                                               @NonNull CaptureRequest request,
                                                               @NonNull TotalCaptureResult result) {

                                    super.onCaptureCompleted(session, request, result);
                                    // Paused frames still reach the YUV reader, so they are tagged
                                    // Discard and no processing branch acts on them.
                                    mPreviewImageTaggingQueue.addMetadata(result, request, CapturePurpose.Discard);
                                    if (result.get(CaptureResult.FLASH_MODE) != null &&
                                            result.get(CaptureResult.FLASH_MODE) == CaptureRequest.FLASH_MODE_OFF) {

                                        //Can flash off state say its good to stop using capture session?
                                        try {
                                            // A result with the flash off shows the paused request
                                            // has taken effect and the torch is out, so repeating
                                            // can end.
                                            mCaptureSession.stopRepeating();
                                        } catch (RuntimeException | CameraAccessException e) {
                                            Log.e(LOGTAG, "FourF Cam2 stopRepeating failed", e);
                                        }
                                    }

                                }

                                @Override
                                public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
                                    latch.countDown();
                                }
                            }, null);
                } catch (RuntimeException | CameraAccessException e) {
                    Log.e(LOGTAG, "FourF Cam2 set repeating requests failed", e);
                    // Counting down on failure keeps the await below from waiting forever.
                    latch.countDown();
                    FourFCameraIntegrationWrapper.fatalError();
                }
            }
        }, mainHandler);

        try {
            latch.await();
        } catch (InterruptedException e) {
            Log.e(LOGTAG, "FourF Cam2 camera latch wait", e);
            FourFCameraIntegrationWrapper.fatalError();
        }
    }

    /**
     * Called from preCaptureCallbackFixedFocus on the background thread. On devices flagged by
     * requires_capture_abort, the repeating request and in-flight captures are cleared before the
     * still is sent.
     */
    private void captureStillPictureFixedFocus(float focusDistance_cm) {
        Log.d(LOGTAG, "captureStillPictureFixedFocus");

        try {
            if (SupportDefinition.requires_capture_abort()) {
                mCaptureSession.stopRepeating();
                mCaptureSession.abortCaptures();
            }
            mCaptureSession.capture(getFullCaptureRequestFixedFocus(focusDistance_cm, false),
                    fullResCallbackFixedFocus, mBackgroundHandler);

        } catch (RuntimeException | CameraAccessException e) {
            Log.e(LOGTAG, "FourF Cam2 failed fixed focus picture", e);
            FourFCameraIntegrationWrapper.fatalError();
        }
    }

    /**
     * Note, that this will stop the repeating preview request
     */
    @Override
    public void requestPreviewFixedFocus(float focusDistance_cm) {
        AndroidHelper.runWithHandlerAndWait(new Runnable() {
            @Override
            public void run() {

                Log.d(LOGTAG, "requestPreviewFixedFocus: " + focusDistance_cm);
                // Distances nearer than the lens can focus are raised to its minimum: asking for 8
                // cm with a 10 cm minimum uses 10 cm.
                float clampedDistance_cm = Math.max(focusDistance_cm, getMinimumFocusDistance());

                try {

                    // The repeating preview is stopped only from STATE_PREVIEW; in other states
                    // the current repeating request is left running.
                    if (CameraSequenceState.STATE_PREVIEW == mState) {
                        mCaptureSession.stopRepeating();
                    }

                    mState = CameraSequenceState.STATE_FIXED_FOCUS_MOVING;
                    // This single frame is the one checked, and retried if off target, by
                    // fixedFocusCallback.
                    mCaptureSession.capture(getFixedFocusPreviewRequest(clampedDistance_cm), fixedFocusCallback,
                            mBackgroundHandler);


                    // Ten screen-only frames at the same distance follow, queued back to back by
                    // captureBurst with no listener, so they are never tagged or processed.
                    List<CaptureRequest> frames = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        frames.add(getFixedFocusPreviewRequestScreenOnly(clampedDistance_cm));
                    }
                    mCaptureSession.captureBurst(frames, null, mBackgroundHandler);

                } catch (RuntimeException | CameraAccessException e) {
                    Log.e(LOGTAG, "FourF Cam2 preview fixed focus exception ", e);
                    FourFCameraIntegrationWrapper.fatalError();
                }
            }
        }, mainHandler);
    }

    @Override
    public void takePictureFixedFocus(float focusDistance_cm) {
        Log.d(LOGTAG, "takePictureFixedFocus");

        AndroidHelper.runWithHandlerAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clamped the same way as requestPreviewFixedFocus; STATE_PRECAPTURE makes
                    // preCaptureCallbackFixedFocus fire the still on the first result whose AE is
                    // ready.
                    float clampedDistance_cm = Math.max(focusDistance_cm, getMinimumFocusDistance());

                    mState = CameraSequenceState.STATE_PRECAPTURE;

                    mCaptureSession.setRepeatingRequest(getPreCaptureRequestFixedFocus_idle(clampedDistance_cm, false),
                            preCaptureCallbackFixedFocus, mBackgroundHandler);

                } catch (RuntimeException | CameraAccessException e) {
                    Log.e(LOGTAG, "FourF Cam2 failed take picture fixed focus", e);
                    FourFCameraIntegrationWrapper.fatalError();
                }
            }
        }, mainHandler);
    }

    /**
     * Called from preCaptureCallbackAutoFocus on the background thread once AF and AE are ready;
     * otherwise it mirrors the fixed-focus version.
     */
    private void captureStillPictureAutoFocus() {
        Log.d(LOGTAG, "captureStillPictureAutoFocus");

        try {
            if (SupportDefinition.requires_capture_abort()) {
                mCaptureSession.stopRepeating();
                mCaptureSession.abortCaptures();
            }
            mCaptureSession.capture(getFullCaptureRequestAutoFocus(false),
                    fullResCallbackAutoFocus, mBackgroundHandler);


        } catch (RuntimeException | CameraAccessException e) {
            Log.e(LOGTAG, "FourF Cam2 failed auto focus picture", e);
            FourFCameraIntegrationWrapper.fatalError();
        }
    }

    /**
     * Build the pre-capture request and capture it.
     * The results will come back into callback, which instigates the next step
     */
    public void begin_pre_catpure() {

        // Sets STATE_AWAITING_AUTOFOCUS, sends one trigger request, then repeats the idle request;
        // both report to preCaptureCallbackAutoFocus, which moves mState on. Also used to retry
        // after a failed or discarded autofocus still.
        AndroidHelper.runWithHandlerAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    mState = CameraSequenceState.STATE_AWAITING_AUTOFOCUS;
                    mCaptureSession.capture(getPreCaptureRequestAutoFocus_trigger(false),
                            preCaptureCallbackAutoFocus, mBackgroundHandler);

                    mCaptureSession.setRepeatingRequest(getPreCaptureRequestAutoFocus_idle(false),
                            preCaptureCallbackAutoFocus, mBackgroundHandler);
                } catch (RuntimeException | CameraAccessException e) {
                    Log.e(LOGTAG, "FourF Cam2 pre capture exception", e);
                    FourFCameraIntegrationWrapper.fatalError();
                }
            }
        }, mainHandler);
    }

    @Override
    public void takePicture() {
        Log.d(LOGTAG, "takePicture (Auto Focus)");
        begin_pre_catpure();
    }

    @Override
    public boolean getAutoFocusReliable() {
        // Autofocus is treated as reliable unless SupportDefinition forces manual focus.
        return !SupportDefinition.forceManualFocus();
    }

    @Override
    public boolean getDistanceFromFocusCapable() {
        // Each check returns false early; only a manual-focus camera whose
        // LENS_INFO_FOCUS_DISTANCE_CALIBRATION is not 0 (UNCALIBRATED), so APPROXIMATE or
        // CALIBRATED, gives true.
        if (SupportDefinition.unreliableFocusDistanceCapable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        if (!getManualFocusCapable()) {
            return false;
        }

        int lensInfoFocusDistanceCalibration;
        try {
            // The best camera is chosen again from the manager rather than by reusing mCameraId.
            String id = getBestCameraId(mCameraManager);

            if (null == id) {
                return false;
            }

            CameraCharacteristics characteristics;
            characteristics = mCameraManager.getCameraCharacteristics(id);
            lensInfoFocusDistanceCalibration = characteristics.get(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION);

        } catch (RuntimeException | CameraAccessException e) {
            Log.e(LOGTAG, "FourF Cam2 focus from distance", e);
            return false;
        }

        return lensInfoFocusDistanceCalibration != 0;
    }

    @Override
    public boolean getDistanceFromFocusAccurate() {
        //TODO: We may need to extend this if we find there is situations where LENS_FOCUS_DISTANCE is not accurate.
        // would I know that at runtime here though?
        return false;
    }

    @Override
    public float getFov() {

        // On devices with this flag the preview crop correction is skipped and the sensor-width
        // estimate is returned.
        if (SupportDefinition.use_approximate_fov_only()) {
            return getApproxCameraFov(mCharacteristics);
        }
        //TODO: Need to handle multi-lens Logical FOVs when we support Pie in SDK

        float aspectRatio_preview = (float) mPreviewSize.getWidth() / (float) mPreviewSize.getHeight();

        Rect sensorActiveSize = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        float aspectRatio_sensorActiveArea = sensorActiveSize.width() / (float) sensorActiveSize.height();

        SizeF sensorPhysicalSize_mm = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);

        Size sensorPixelArraySize = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);

        float[] focalLengthsAvailable = mCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);

        float maxFocalLength = 0f;

        for (int i = 0; i < focalLengthsAvailable.length; i++) {
            if (focalLengthsAvailable[i] > maxFocalLength) {
                maxFocalLength = focalLengthsAvailable[i];
            }
        }

        float focalLength = maxFocalLength;

        // Thin lens equation: inverse image distance for a subject at 120 mm
        double inverseImageDistance = 1d / focalLength - 1d / 120d;

        // Physical width of the active area: sensor width scaled by the active over the full
        // pixel-array width, e.g. 6.17 mm × 4000 / 4032 ≈ 6.12 mm.
        float horizontalAperture = sensorPhysicalSize_mm.getWidth() * (float) sensorActiveSize.width() /
                (float) sensorPixelArraySize.getWidth();

        float verticalAperture = sensorPhysicalSize_mm.getHeight() * (float) sensorActiveSize.height() /
                (float) sensorPixelArraySize.getHeight();

        //Scale aperture by the difference in aspect ratios from sensor to preview, ensuring we choose the largest one.
        if (aspectRatio_preview < aspectRatio_sensorActiveArea) {
            // A preview narrower than the active area crops its width: a 4:3 preview on a 16:9
            // area keeps 1.333 / 1.778 = 0.75 of it.
            horizontalAperture = horizontalAperture * (aspectRatio_preview / aspectRatio_sensorActiveArea);
        } else {
            // Otherwise the height is cropped: a 16:9 preview on a 4:3 area keeps 0.75 of the
            // height.
            verticalAperture = verticalAperture * (aspectRatio_sensorActiveArea / aspectRatio_preview);
        }

        double verticalFov = 2d * Math.atan((verticalAperture * inverseImageDistance / 2d));
        // FOV is 2·atan(aperture / (2·image distance)), written with the inverse distance. With f
        // = 4 mm, 1/4 − 1/120 ≈ 0.2417 per mm; a 6 mm aperture gives 2·atan(0.725) ≈ 71.9 degrees.
        double horizontalFov = 2d * Math.atan((horizontalAperture * inverseImageDistance / 2d));

        Math.toDegrees(verticalFov);
        horizontalFov = Math.toDegrees(horizontalFov);


        Log.d(LOGTAG, "Reported FOV: " + horizontalFov + " degs");


        return (float) horizontalFov;
    }

    @Override
    public int[] getFullResolutionList() {

        // Sizes are flattened into width, height pairs: 4000×3000 and 1920×1080 give [4000, 3000,
        // 1920, 1080]. High-resolution JPEG sizes, when present, follow the standard ones.
        StreamConfigurationMap streamMap = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        List<Size> sizesList = new ArrayList<>();
        sizesList.addAll(Arrays.asList(streamMap.getOutputSizes(ImageFormat.JPEG)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Size[] highResolutionSizes = streamMap.getHighResolutionOutputSizes(ImageFormat.JPEG);
            if (highResolutionSizes != null && highResolutionSizes.length > 0) {
                sizesList.addAll(Arrays.asList(highResolutionSizes));
            }
        }

        int[] sizesAsInts = new int[sizesList.size() * 2];

        for (int i = 0; i < sizesList.size(); i++) {
            Size size = sizesList.get(i);
            sizesAsInts[(i * 2) + 0] = size.getWidth();
            sizesAsInts[(i * 2) + 1] = size.getHeight();
        }

        return sizesAsInts;
    }

    @Override
    public int[] getPreviewResolutionList() {

        StreamConfigurationMap streamMap = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        // Only YUV_420_888 sizes are listed, the preview reader's format, in the same flattened
        // pairs.
        Size[] sizes = streamMap.getOutputSizes(ImageFormat.YUV_420_888);

        List<Size> sizesList = Arrays.asList(sizes);
        int[] sizesAsInts = new int[sizesList.size() * 2];

        for (int i = 0; i < sizesList.size(); i++) {
            Size size = sizesList.get(i);
            sizesAsInts[(i * 2) + 0] = size.getWidth();
            sizesAsInts[(i * 2) + 1] = size.getHeight();
        }

        return sizesAsInts;
    }

    @Override
    public boolean getManualFocusCapable() {

        // False before Android N, when no camera was selected, or when the selected camera fails
        // canManualFocus.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        if (mCameraId == null) {
            return false;
        }
        return canManualFocus(mCharacteristics);
    }

    @TargetApi(Build.VERSION_CODES.P)
    private boolean isLogicalCamera(CameraCharacteristics characteristics) {
        int[] caps = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);

        for (int i : caps) {
            if (CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets up the image readers, the preview surface and the capture session, then waits for the session
     * to be configured.
     */
    @Override
    public void completeInit() {

        // Released by the session callback on both success and failure, or when setup throws; the
        // wait below blocks until one of them has run.
        latchForCompleteInit = new CountDownLatch(1);

        // The session is built from three surfaces: the screen, the YUV reader and the JPEG
        // reader; each request in this class targets some of these.
        AndroidHelper.runWithHandlerAndWait(new Runnable() {
            @Override
            public void run() {

                if (mCameraDevice == null) {
                    Log.e(LOGTAG, "completeInit(): Camera device is null");
                    FourFCameraIntegrationWrapper.fatalError();
                }

                try {
                    setUpImageReaders();

                    // The texture buffer is sized to mPreviewSize before the Surface is made, so
                    // the screen stream is configured at the preview size.
                    mPreviewTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
                    mPreviewSurface = new Surface(mPreviewTexture);

                    mCameraDevice.createCaptureSession(Arrays.asList(mPreviewSurface,
                            mPreviewImageTaggingQueue.getSurface(),
                            mStillImageTaggingQueue.getSurface()),
                            previewFrameSessionCallback, null);
                    // mState is set while the session may still be configuring; the wait below is
                    // what keeps completeInit from returning before the session exists.
                    mState = CameraSequenceState.STATE_PREVIEW;

                } catch (RuntimeException | CameraAccessException e) {
                    Log.e(LOGTAG, "Exception completing camera init", e);
                    latchForCompleteInit.countDown();
                    FourFCameraIntegrationWrapper.fatalError();
                }
            }
        }, mainHandler);

        try {
            latchForCompleteInit.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            FourFCameraIntegrationWrapper.fatalError();
        }
    }


    /**
     * Reads the current display rotation on each call and refreshes both mCameraSourceRotation and
     * jpegCameraRotation; sensor 90 with display ROTATION_90 gives (90 + 90 + 360) % 360 = 180.
     */
    @Override
    public int getRotation() {

        WindowManager wm = (WindowManager) mContext.
                getSystemService(Context.WINDOW_SERVICE);

        int device_rotation = wm.getDefaultDisplay().getRotation();
        int camera_orientation = mCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        mCameraSourceRotation = (camera_orientation + ORIENTATIONS.get(device_rotation) + 360) % 360;


        // The JPEG orientation is the source rotation less 90, wrapped into 0..359 (180 gives 90,
        // 0 gives 270); this value is read by both full capture requests, so getRotation must
        // have been called before a still picture is requested.
        this.jpegCameraRotation = (mCameraSourceRotation + 270) % 360;

        return mCameraSourceRotation;
    }

    @Override
    public void setFullResolution(int width, int height) {
        // The size is stored on the main handler and takes effect only at the next completeInit,
        // which builds the JPEG reader from it.
        AndroidHelper.runWithHandlerAndWait(new Runnable() {
            @Override
            public void run() {
                mFullSize = new Size(width, height);
            }
        }, mainHandler);
    }

    @Override
    public float getMinimumFocusDistance() {

        // Returns -1 when the lens cannot focus close enough; devices flagged by
        // override_min_focus_distance get a fixed 11 cm; otherwise the diopters are converted, so
        // 10 dpt gives 10 cm.
        if (!isMinimumFocusDistanceSupported(mCharacteristics)) {
            Log.d(LOGTAG, "Min focus distance not supported, set to -1.0");
            return -1f;
        }
        if (SupportDefinition.override_min_focus_distance()) {
            Log.d(LOGTAG, "Override min focus distance");
            return 11f;
        }

        float minimum_focus_distance_diopters;

        minimum_focus_distance_diopters = mCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);

        float minimum_focus_distance_cm = diopters_to_distance_cm(minimum_focus_distance_diopters);

        Log.d(LOGTAG, "Min focus distance: " + minimum_focus_distance_cm + " cm (" +
                minimum_focus_distance_diopters + " dpt)");

        return minimum_focus_distance_cm;
    }


    //TODO: We can't get this exposure area just from the camera but from our own measurements
    //How will these interact? Do we need to set this before or something to find this?
    @Override
    public void setExposureRegion(float left, float top, float width, float height) {

        // Inputs are fractions 0..1 of the active array. Nothing is stored unless
        // SupportDefinition allows metering areas, characteristics exist and the device supports
        // at least one AE or AF region.
        if (!SupportDefinition.use_metering_areas()) {
            return;
        }
        //NOTE: The preview can be much larger than the active array so we can't just scale for that because
        // we're dealing with 4:3 preview on a 5:4 active array, for example.

        //let's confirm we have valid/sensible inputs
        if (mCharacteristics == null) {
            Log.w(LOGTAG, "Failed to set exposure region");
            return;
        }

        if (mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) == 0 &&
                mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) == 0) {
            return;
        }

        Log.d(LOGTAG, "Set Metering area (unit) x " + left + ", y " + top + " width " + width + " height " + height);


        Rect sensorArraySize = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        int widthInPixels = sensorArraySize.width();
        int heightInPixels = sensorArraySize.height();

        Log.d(LOGTAG, "Metering area sensor size: " + sensorArraySize);

        // Fractions scale by size minus 1: on a 4000-wide array, left 0.25 gives floor(999.75) =
        // 999 and width 0.5 gives floor(1999.5) = 1999.
        int left_pixels = (int) Math.floor(left * (widthInPixels - 1f));
        int width_pixels = (int) Math.floor(width * (widthInPixels - 1f));
        int top_pixels = (int) Math.floor(top * (heightInPixels - 1));
        int height_pixels = (int) Math.floor(height * (heightInPixels - 1f));

        MeteringRectangle meteringRect = new MeteringRectangle(left_pixels, top_pixels,
                width_pixels, height_pixels, MeteringRectangle.METERING_WEIGHT_MAX);

        Log.d(LOGTAG, "Metering area: " + meteringRect);

        // Replaces any earlier region; the region setters pick it up in the next request built.
        meteringRegions = new MeteringRectangle[]{meteringRect};

        // Only a running preview is restarted to apply the region at once; in other states it
        // applies at the next request built.
        if (mState == CameraSequenceState.STATE_PREVIEW) {
            restartPreviewFrames();
        }
    }

    @Override
    public void setPreviewResolution(int width, int height) {
        //TODO: Shouldn't this actually have to conform to something I can find advertised by the camera? Otherwise how would I know
        // that width 777 and height 999 actually works?

        Log.d(LOGTAG, "Setting preview res, width " + width + ", height " + height);

        // Stored right away on the calling thread; only the holder update goes to the main
        // handler.
        mPreviewSize = new Size(width, height);

        AndroidHelper.runWithHandlerAndWait(new Runnable() {
            @Override
            public void run() {
                final AspectRatioSafeFrameLayout previewHolder = mPreviewHolderRef.get();
                if (previewHolder == null) {
                    return;
                }
                // The ratio is height over width: 1920×1080 gives 0.5625.
                previewHolder.setAspectRatio((float) height / (float) width);
            }
        }, mainHandler);
    }

    @Override
    public void setPreviewHolder(AspectRatioSafeFrameLayout previewHolder) {
        // Must be called before openCamera and setPreviewResolution, which both read this
        // reference.
        mPreviewHolderRef = new WeakReference<AspectRatioSafeFrameLayout>(previewHolder);
    }

    /**
     * Open the camera, the outcome of which may not be successful.
     */
    @Override
    public void openCamera() {

        // Adds a new preview TextureView to the holder and listens for its surface, starts the
        // background thread, takes the open lock, checks permission and the camera choice, then
        // asks CameraManager to open the camera with callbacks on mBackgroundHandler.
        Runnable openTask = new Runnable() {
            @Override
            public void run() {
                TextureView tv = new Camera2PreviewView(mContext);
                AspectRatioSafeFrameLayout previewHolder = mPreviewHolderRef.get();
                if (previewHolder == null) {
                    return;
                }
                previewHolder.addView(tv);

                tv.setSurfaceTextureListener(FourFCamera2.this);
                startBackgroundThread();

                try {
                    // Released by onOpened, onDisconnected or onError, so a second open waits up to 2.5
                    // seconds for a previous open to finish.
                    if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                        throw new RuntimeException("Time out waiting to lock camera opening.");
                    }
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Each failure after the lock is taken returns the permit, since no state
                        // callback will come to release it.
                        mCameraOpenCloseLock.release();
                        throw new RuntimeException("Camera Permissions should already have been granted before trying to open the camera");
                    }
                    if (mCameraId == null || mCharacteristics == null) {
                        mCameraOpenCloseLock.release();
                        throw new RuntimeException("No suitable camera selected.");
                    }
                    mCameraManager.openCamera(mCameraId, openCameraStateCallback, mBackgroundHandler);
                } catch (RuntimeException | CameraAccessException e) {
                    // Open errors are only logged here; completeInit then finds no device.
                    Log.e(LOGTAG, "Exception opening the camera", e);
                } catch (InterruptedException e) {
                    throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
                }
            }
        };

        // Created before the task runs so onSurfaceTextureAvailable has a latch to count down;
        // openCamera returns once the surface exists, which may be before onOpened.
        latchForSurfaceTextureBecomingAvailable = new CountDownLatch(1);

        AndroidHelper.runWithHandlerAndWait(openTask, mainHandler);

        try {
            latchForSurfaceTextureBecomingAvailable.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeCamera() {
        // Takes the open lock so teardown does not overlap an open in progress, then closes the
        // session before the device, closes both queues and releases the texture and surface,
        // nulling each so a repeated close skips it.
        AndroidHelper.runWithHandlerAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    mCameraOpenCloseLock.acquire();
                    if (null != mCaptureSession) {
                        mCaptureSession.close();
                        mCaptureSession = null;
                    }
                    if (null != mCameraDevice) {
                        mCameraDevice.close();
                        mCameraDevice = null;
                    }
                    if (null != mStillImageTaggingQueue) {
                        mStillImageTaggingQueue.close();
                        mStillImageTaggingQueue = null;
                    }
                    if (null != mPreviewImageTaggingQueue) {
                        mPreviewImageTaggingQueue.close();
                        mPreviewImageTaggingQueue = null;
                    }
                    if (null != mPreviewTexture) {
                        mPreviewTexture.release();
                        mPreviewTexture = null;
                    }
                    if (null != mPreviewSurface) {
                        mPreviewSurface.release();
                        mPreviewSurface = null;
                    }
                    // Told to quit but not joined: closeCamera may be waited on from that very thread.
                    if (null != mBackgroundThread) {
                        mBackgroundThread.quitSafely();
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
                } finally {
                    mCameraOpenCloseLock.release();
                }
            }
        }, mainHandler);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Stored for completeInit, which sizes it and wraps it in mPreviewSurface.
        mPreviewTexture = surface;
        latchForSurfaceTextureBecomingAvailable.countDown();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves releasing the texture to this class, which closeCamera does.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
