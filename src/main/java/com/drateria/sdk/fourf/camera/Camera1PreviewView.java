/*
 * A SurfaceView that hands its surface to an already-opened android.hardware.Camera: once the
 * surface exists it attaches the camera, starts the preview and registers the buffered preview
 * callback passed in.
 */
package com.drateria.sdk.fourf.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class Camera1PreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = Camera1PreviewView.class.getName();

    private SurfaceHolder mHolder;

    private Camera mCamera;
    private Camera.PreviewCallback previewCallback;

    public Camera1PreviewView(Context context, Camera camera,Camera.PreviewCallback previewCallback) {
        super(context);
        mCamera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(Camera1PreviewView.this);

        this.previewCallback = previewCallback;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any failure here is logged and escalated through
        // FourFCameraIntegrationWrapper.fatalError() rather than thrown back to the view system.
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // With the buffer variant, frames reach the callback only while buffers added through
            // addCallbackBuffer are available.
            mCamera.setPreviewCallbackWithBuffer(previewCallback);
        } catch (RuntimeException | IOException e) {
            Log.e(TAG, "Error setting camera1 preview: " + e.getMessage());
            FourFCameraIntegrationWrapper.fatalError();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

}
