package com.drateria.sdk.fourf;

import android.graphics.RectF;

import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

/**
 * The capture screen as registered with the engine: forwards each call to the UI it wraps.
 */
public class FourFUIWrapper implements FourFUIInterface {
    /**
     * Every call goes to this UI unchanged, so behaviour is entirely that of the wrapped UI.
     */
    private final FourFUIInterface ui;

    /**
     * ui must not be null, or the first forwarded call throws.
     */
    public FourFUIWrapper(FourFUIInterface ui) {
        this.ui = ui;
    }

    @Override
    public void configureUI(captureMode mode, printToCapture print, RectF aoi, boolean hideMiddleFingers) {
        ui.configureUI(mode, print, aoi, hideMiddleFingers);
    }

    @Override
    public void dismiss(FourFFinishReason reason) {
        ui.dismiss(reason);
    }

    @Override
    public void displayRealTimeInformation(RectF[] rois, float progress) {
        ui.displayRealTimeInformation(rois, progress);
    }

    @Override
    public AspectRatioSafeFrameLayout getPreviewHolder() {
        // Returns the wrapped UI's holder itself, so the engine and the UI share one preview
        // container.
        return ui.getPreviewHolder();
    }

    @Override
    public void handleBlockingUIInstruction(blockingUIInstruction instruction) {
        // The wrapped UI must answer later through handledBlockingUIInstruction.
        ui.handleBlockingUIInstruction(instruction);
    }

    @Override
    public void handleUIInstruction(uiInstruction instruction) {
        ui.handleUIInstruction(instruction);
    }

    @Override
    public void indicateForceCaptureAllowed() {
        ui.indicateForceCaptureAllowed();
    }

    @Override
    public void onImageAcceptance() {
        ui.onImageAcceptance();
    }

    @Override
    public void onImageRejection() {
        ui.onImageRejection();
    }

    @Override
    public void onProcessingStart() {
        ui.onProcessingStart();
    }

    @Override
    public void onProcessingStop() {
        ui.onProcessingStop();
    }

    @Override
    public void onReady(onFourFFragmentReadyListener listener) {
        // The listener is handed on as is, so the wrapped UI is the one that reports readiness.
        ui.onReady(listener);
    }

    @Override
    public void onTakePictureStart() {
        ui.onTakePictureStart();
    }

    @Override
    public void onTakePictureStop() {
        ui.onTakePictureStop();
    }

    @Override
    public void setShowInstructionScreen(boolean show) {
        ui.setShowInstructionScreen(show);
    }

    @Override
    public void setPreviewResolution(int width, int height) {
        // Only the UI hears of this size here. The camera receives its own setPreviewResolution
        // through IFourFCamera.
        ui.setPreviewResolution(width, height);
    }
}
