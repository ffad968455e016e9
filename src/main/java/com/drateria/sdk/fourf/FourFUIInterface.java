package com.drateria.sdk.fourf;

import android.graphics.RectF;

import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

/**
 * The capture screen as the 4F engine drives it (engine to UI); the UI answers through
 * {@link FourFUIIntegrationWrapper}.
 */
public interface FourFUIInterface {

    enum captureMode {Hand, AgentHand, Thumb, Finger, AgentFinger}

    /**
     * The helpers below depend on the names: hands start with HAND_, and every constant ends in
     * _LEFT or _RIGHT. Renaming a constant changes their answers.
     */
    enum printToCapture {
        HAND_LEFT, HAND_RIGHT, THUMB_LEFT, THUMB_RIGHT, INDEX_LEFT, INDEX_RIGHT,
        MIDDLE_LEFT, MIDDLE_RIGHT, RING_LEFT, RING_RIGHT, LITTLE_LEFT, LITTLE_RIGHT;

        public boolean isLeftHand() {
            // RING_LEFT gives true and HAND_RIGHT gives false.
            return name().endsWith("_LEFT");
        }

        public boolean isDigit() {
            // False only for HAND_LEFT and HAND_RIGHT. Thumbs count as digits.
            return !name().startsWith("HAND_");
        }

        public boolean isThumb() {
            return name().startsWith("THUMB_");
        }
    }

    /**
     * Hints shown during capture. Unlike blockingUIInstruction, they need no answer.
     */
    enum uiInstruction {
        InvalidROIS, OutOfFocus, ImageTooDim, Yes, FingersTooFarApart, FingersHoldApart, FingersHigh,
        FingersLow, FingersFarLeft, FingersFarRight, RoiTooSmall, RoiTooBig, Wait, ImageRequestedWaiting, WrongHand
    }

    /**
     * Each of these needs an answer through handledBlockingUIInstruction.
     */
    enum blockingUIInstruction {
        DISPLAY_INSTRUCTIONS, DISPLAY_HELP, ENROLLMENT_STEP2_OF_2, ENROLLMENT_STEP2_OF_3, ENROLLMENT_STEP3_OF_3,
        SWITCH_CAPTURE_TARGET, INTERNAL_MISMATCH
    }

    /**
     * The only two answers to a blocking instruction.
     */
    enum UserAction {NEXT, CANCEL}

    enum FourFFinishReason {
        SUCCESS_ENROLL, SUCCESS_AUTHENTICATE, SUCCESS_EXPORT, FAIL_AUTHENTICATE, FAIL_ENROLL, FAIL_LIVENESS,
        TIMEOUT, ERROR, CANCEL
    }

    void configureUI(captureMode mode, printToCapture print, RectF aoi, boolean hideMiddleFingers);

    void dismiss(FourFFinishReason reason);

    void displayRealTimeInformation(RectF[] rois, float progress);

    /**
     * The holder given here is the same type the camera receives through setPreviewHolder.
     */
    AspectRatioSafeFrameLayout getPreviewHolder();

    void handleBlockingUIInstruction(blockingUIInstruction instruction);

    void handleUIInstruction(uiInstruction instruction);

    void indicateForceCaptureAllowed();

    void onImageAcceptance();

    void onImageRejection();

    void onProcessingStart();

    void onProcessingStop();

    void onReady(onFourFFragmentReadyListener listener);

    void onTakePictureStart();

    void onTakePictureStop();

    void setShowInstructionScreen(boolean show);

    void setPreviewResolution(int width, int height);
}
