package com.drateria.sdk.fourf.camera;

import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

/**
 * A camera driver as the 4F engine drives it. Resolution lists are flat (width, height) pairs.
 */
public interface IFourFCamera {
    void openCamera();

    void completeInit();

    void closeCamera();

    void startPreviewFrames();

    void stopPreviewFrames();

    void takePicture();

    void takePictureFixedFocus(float focusDistance);

    void requestPreviewFixedFocus(float focusDistance);

    void setPreviewHolder(AspectRatioSafeFrameLayout holder);

    void setPreviewResolution(int width, int height);

    void setFullResolution(int width, int height);

    void setExposureRegion(float left, float top, float width, float height);

    float getFov();

    int getRotation();

    /**
     * A flat list: {1920, 1080, 1280, 720} means two resolutions, so the length is always even.
     */
    int[] getFullResolutionList();

    /**
     * Same flat (width, height) layout as the full-resolution list.
     */
    int[] getPreviewResolutionList();

    float getMinimumFocusDistance();

    boolean getManualFocusCapable();

    boolean getAutoFocusReliable();

    boolean getDistanceFromFocusCapable();

    boolean getDistanceFromFocusAccurate();
}
