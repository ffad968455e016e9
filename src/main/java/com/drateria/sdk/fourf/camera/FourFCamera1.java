/*
 * Wraps the legacy android.hardware.Camera API for the SDK. The constructor picks a rear camera.
 * Later calls that open, configure or release the camera are run through
 * AndroidHelper.runWithHandlerAndWait on the main-looper handler. Expected order:
 * setPreviewHolder, openCamera, setPreviewResolution (which queues the single callback buffer),
 * then completeInit to attach the preview view. Each preview frame goes to
 * FourFCameraIntegrationWrapper.processPreviewFrame, and still captures go through autofocus and
 * takePicture to sendFullFrame. Most failures while opening, configuring or capturing are reported
 * through FourFCameraIntegrationWrapper.fatalError, while resolution-setting failures are only
 * logged.
 */
package com.drateria.sdk.fourf.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import com.drateria.sdk.fourf.SupportDefinition;
import com.drateria.sdk.model.help.AndroidHelper;
import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FourFCamera1 implements IFourFCamera, Camera.PreviewCallback {
	private static final String LOGTAG = "FourFCamera1";
	/**
	 * Held weakly so this object does not keep the layout alive; completeInit and
	 * setPreviewResolution skip the layout if it has been collected.
	 */
	private WeakReference<AspectRatioSafeFrameLayout> mPreviewHolderRef;
	private Camera mCamera;
	private int mCameraIndx;
	/**
	 * The one preview callback buffer, reallocated and queued by each setPreviewResolution call
	 * and handed back to the camera in onPreviewFrame.
	 */
	private byte[] bufferRgb;
	/**
	 * Sensor orientation from CameraInfo, used both as display orientation and as the base for the
	 * JPEG rotation in openCamera.
	 */
	private int mRotation;
	private static final float DEFAULT_FOV = 62.0f;
	/**
	 * Flash mode chosen in openCamera and reapplied by startPreviewFrames and after each still
	 * capture; stopPreviewFrames switches the flash off without changing this field.
	 */
	private String mFlashMode = Camera.Parameters.FLASH_MODE_TORCH;
	final private Context mContext;
	/**
	 * Handler on the context's main looper; all open, close, configure and capture work is routed
	 * through it.
	 */
	private Handler mainHandler;

	public FourFCamera1(final Context ctx) throws FourFCameraException {
		mContext = ctx;
		mainHandler = new Handler(mContext.getMainLooper());
		// The index is fixed once here, so if no rear camera is found the constructor throws and
		// no instance exists.
		mCameraIndx = getBestCameraIdx();
	}

	/**
	 * Returns the index of the first camera reporting CAMERA_FACING_BACK, scanning from 0. A
	 * camera whose info query throws is logged and skipped, and if none qualifies the exception
	 * with code 2 is thrown.
	 */
	private static int getBestCameraIdx() throws FourFCameraException {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int indx = 0; indx < numberOfCameras; indx++) {
			try {
				Camera.getCameraInfo(indx, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					return indx;
				}
			} catch (RuntimeException e) {
				Log.w(LOGTAG, "Exception getting camera info go idx " + indx);
			}
		}

		throw new FourFCameraException(2
				, "No rear facing camera found");
	}

	/**
	 * Returns the effective horizontal field of view in degrees for the current preview size and
	 * zoom, or DEFAULT_FOV if any camera call throws.
	 */
	private static float getCurrentHorizontalViewAngle(final Camera camera) {
		float res;
		try {
			final Camera.Parameters cameraParameters = camera.getParameters();
			// Zoom ratios are in hundredths, so 100 means 1x; with no ratio list the lens is
			// treated as unzoomed.
			final int zoomRatio = cameraParameters.getZoomRatios() == null ? 100
					: cameraParameters.getZoomRatios().get(cameraParameters.getZoom()).intValue();
			final Camera.Size previewDimensions = cameraParameters.getPreviewSize();
			final double previewAspect = (double) previewDimensions.width / (double) previewDimensions.height;
			double horizontalViewAngle = cameraParameters.getHorizontalViewAngle();
			double verticalViewAngle = cameraParameters.getVerticalViewAngle();
			// Swaps the angles so the larger is treated as horizontal, since some devices report
			// them for portrait.
			if (horizontalViewAngle < verticalViewAngle) {
				horizontalViewAngle = cameraParameters.getVerticalViewAngle();
				verticalViewAngle = cameraParameters.getHorizontalViewAngle();
			}
			//calc
			final double h_half_rad = Math.toRadians(horizontalViewAngle / 2.0);
			final double v_half_rad = Math.toRadians(verticalViewAngle / 2.0);
			final double h_tan = Math.tan(h_half_rad);
			final double v_tan = Math.tan(v_half_rad);
			final double h_v_tan_ratio = h_tan / v_tan;
			//use the tangent ratio to deduce which one matches the aspect ratio of the output image
			final double v_angle_rad = Math.toRadians(verticalViewAngle);
			// If the sensor's tangent ratio is wider than the preview aspect, the preview is
			// cropped horizontally and the angle is rebuilt from the vertical one. Example with
			// 60/45 degrees: the ratio is 0.5774/0.4142 = 1.394. For a 4:3 preview (1.333) this
			// gives 2*atan(1.333*0.4142), about 57.8 degrees. For 16:9 (1.778) the reported 60
			// degrees is kept.
			final double h_angle_rad = h_v_tan_ratio > previewAspect ? Math.atan(previewAspect * Math.tan(v_angle_rad / 2.0)) * 2.0 : Math.toRadians(horizontalViewAngle);
			//at this point, we have the final one to use, but we may have a zoom level which doesn't correspond to a focal length
			//of 1.  zoom level 1x is specified as 100, so we can then calculate the effective focal length..
			final float FOV = (float) Math.toDegrees(Math.atan(Math.tan(h_angle_rad / 2.0) * 100.0 / zoomRatio) * 2.0);
			Log.d(LOGTAG, "Reported FOV: " + FOV + " degs");
			res = FOV;
		} catch (RuntimeException e) {
			Log.e(LOGTAG, "FourF camera1 getCurrentHorizontalViewAngle failed, using default"+ e.getLocalizedMessage());
			res =  DEFAULT_FOV;
		}
		return res;
	}

	/**
	 * Switches to FOCUS_MODE_AUTO, runs one autofocus, and on success takes a still picture. The
	 * picture callback forwards the JPEG data and restarts preview. If the camera is not open,
	 * fatalError is raised.
	 */
	private void handleTakePicture() {
		if (mCamera != null) {
			final Camera.ShutterCallback on_shutter= new Camera.ShutterCallback() {
				@Override
				public void onShutter() {
					return;
				}
			};
			final Camera.PictureCallback on_camera_data = new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					try {
						// The full frame is forwarded with -1 as the second argument.
						FourFCameraIntegrationWrapper.sendFullFrame(data, -1);
					} catch (Exception e) {
						Log.e(LOGTAG, "Exception on submit autofocus full frame", e);
					}

					try {
						//restore flash mode, restart preview...
						Camera.Parameters parameters = mCamera.getParameters();
						parameters.setFlashMode(mFlashMode);
						mCamera.setParameters(parameters);
						mCamera.startPreview();
					} catch (Exception e) {
						Log.e(LOGTAG, "Could not restart preview, fatal error", e);
						FourFCameraIntegrationWrapper.fatalError();
					}
				}
			};
			final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
				// Per-callback guard: once a picture has been requested, further autofocus
				// callbacks on this instance are ignored.
				boolean done_autofocus = false;

				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (done_autofocus) {
						return;//mCamera.autoFocus triggers this: 
						//If the camera does not support auto-focus 
						//or is taking a picture 
						//this callback will be invoked immediately.
					}

					if (success) {
						done_autofocus = true;
						try {
							mCamera.takePicture(on_shutter, null
									, on_camera_data);
						} catch (Exception e) {
							Log.e(LOGTAG, "Exception on takePicture:", e);
						}
					} else {
						Log.d(LOGTAG, "Autofocus failed, retry");
						// A failed focus retries the whole sequence after 300 ms with a fresh
						// callback. If the post cannot be queued, it retries at once on the
						// current thread.
						if (! mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								handleTakePicture();
							}
						}, 300)) {
							//try once synchronously:
							handleTakePicture();
						}
					}
				}
			};


			try {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				mCamera.setParameters(parameters);
				mCamera.autoFocus(autoFocusCallback);
			} catch (Exception e) {
				Log.e(LOGTAG, "Exception on autofocus", e);
				FourFCameraIntegrationWrapper.fatalError();
			}
		} else {
			Log.e(LOGTAG, "handleTakePicture, the camera is not open");
			FourFCameraIntegrationWrapper.fatalError();
		}
	}

	@Override
    public void closeCamera() {
        AndroidHelper.runWithHandlerAndWait(() -> {
            try {
                // Callbacks are cleared before stopPreview and release so nothing is delivered to
                // a released camera. Setting mCamera to null makes later null-checked calls do
                // nothing.
                if (mCamera != null) {
                    mCamera.setErrorCallback(null); //disable error callback
                    mCamera.setPreviewCallback(null);
                    mCamera.setPreviewCallbackWithBuffer(null);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            } catch (RuntimeException e) {
                Log.e(LOGTAG, "FourF camera1 closeCamera failed: " + e.getLocalizedMessage());
                FourFCameraIntegrationWrapper.fatalError();
            }
        }, mainHandler);

    }

    @Override
    public void completeInit() {
        AndroidHelper.runWithHandlerAndWait(() -> {
            try {
                Camera1PreviewView cameraPreviewView;
                // setPreviewHolder must have been called first, since mPreviewHolderRef is
                // dereferenced here. The view is given both the camera and this object.
                final AspectRatioSafeFrameLayout previewFrame = mPreviewHolderRef.get();
                if (previewFrame != null) {
                    cameraPreviewView = new Camera1PreviewView(mContext
                            , mCamera, this);
                    previewFrame.addView(cameraPreviewView);
                }
            } catch (RuntimeException e) {
                Log.e(LOGTAG, "FourF camera1 completeInit failed: " + e.getLocalizedMessage());
                FourFCameraIntegrationWrapper.fatalError();
            }
        },mainHandler);
    }

    @Override
    public float getFov() {
        // Without an open camera the fixed 62-degree default is returned.
        if (mCamera != null) {
            return getCurrentHorizontalViewAngle(mCamera);
        } else {
            Log.e(LOGTAG, "FourF camera1 getFov null camera, using default FOV");
            return DEFAULT_FOV;
        }
    }

	@Override
	public boolean getAutoFocusReliable() {
		return true;
	}

	@Override
	public boolean getDistanceFromFocusCapable() {
		return false;
	}

	@Override
	public boolean getDistanceFromFocusAccurate() {
		return false;
	}

	@Override
	public float getMinimumFocusDistance() {
		return -1;
	}
	@Override
	public boolean getManualFocusCapable() {
		return false;
	}

	@Override
    public int[] getFullResolutionList() {
        // Requires an open camera, since mCamera is used without a null check. The result is
        // flattened as width, height pairs, e.g. [4000, 3000, 1920, 1080]; an empty size list
        // gives an empty array.
        Camera.Parameters cameraParams = mCamera.getParameters();
        List<Camera.Size> resList = cameraParams.getSupportedPictureSizes();
        int[] result = new int[resList.size() * 2];
        for (int idx = 0; idx < resList.size(); idx++) {
            Camera.Size res = resList.get(idx);
            result[idx * 2] = res.width;
            result[idx * 2 + 1] = res.height;
        }
        return result;
    }

    @Override
    public int[] getPreviewResolutionList() {
        // Same flattening and open-camera requirement as getFullResolutionList, for preview sizes.
        Camera.Parameters cameraParams = mCamera.getParameters();
        List<Camera.Size> resList = cameraParams.getSupportedPreviewSizes();
        int[] result = new int[resList.size() * 2];
        for (int idx = 0; idx < resList.size(); idx++) {
            Camera.Size res = resList.get(idx);
            result[idx * 2] = res.width;
            result[idx * 2 + 1] = res.height;
        }
        return result;
    }

    @Override
    public int getRotation() {
        return mRotation;
    }

    @Override
    public void onPreviewFrame(byte[] data, final Camera camera) {
        try {
            FourFCameraIntegrationWrapper.processPreviewFrame(data);
        } catch (RuntimeException e) {
            Log.w(LOGTAG, "Failed to process preview frame", e);
        } finally {
            // The buffer is handed back to the camera even if processing fails. Only one buffer is
            // ever queued, so if it is not returned, preview frames stop.
            mCamera.addCallbackBuffer(data);
        }
    }

    @Override
	public void openCamera() {
		AndroidHelper.runWithHandlerAndWait(() -> {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(mCameraIndx, info);
                mCamera = Camera.open(mCameraIndx);
                // The picture rotation is derived from this value. Orientation 90 gives
                // (90+270)%360 = 0, and 270 gives 180.
                mRotation = info.orientation % 360;
                mCamera.setDisplayOrientation(mRotation);

                // SupportDefinition.disableTorch selects off instead of torch; the choice is kept
                // in mFlashMode for later reapplication.
                if (SupportDefinition.disableTorch) {
                    mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
                } else {
                    mFlashMode = Camera.Parameters.FLASH_MODE_TORCH;
                }
                Camera.Parameters cameraParams = mCamera.getParameters();
                cameraParams.setFlashMode(mFlashMode);
                // Continuous video focus is used for preview; handleTakePicture replaces it with
                // auto focus for capture.
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                cameraParams.setRotation((mRotation + 270) % 360);
                mCamera.setParameters(cameraParams);
            } catch (RuntimeException e) {
                Log.e(LOGTAG, "FourF camera1 failed to open: " + e.getLocalizedMessage());
                FourFCameraIntegrationWrapper.fatalError();
            }
        },mainHandler);
    }

    @Override
    public void setExposureRegion(float hOff, float vOff, float hSize, float vSize) {
        if (!SupportDefinition.use_metering_areas()) {
            return;
        }
        if (mCamera == null) {
            return;
        }
        try {
            //area determined by an x,y coordinate, and corresponding width, height
            Log.d(LOGTAG, "Metering area (unit) x " + hOff + ", y " + vOff + " width " + hSize + " height " + vSize);
            Camera.Parameters cameraParams = mCamera.getParameters();
            // Runs on the caller's thread, not through mainHandler. A region is applied if either
            // metering or focus areas are supported, and each list is set only where its maximum
            // is above zero.
            int availableRegions = Math.max(cameraParams.getMaxNumMeteringAreas(), cameraParams.getMaxNumFocusAreas());
            if (availableRegions > 0) {
                // Unit coordinates 0..1 map to the camera's -1000..1000 space. With hOff 0.25 and
                // hSize 0.5, left is 500-1000 = -500 and right is 1500-1000 = 500. The single area
                // gets weight 1.
                List<Camera.Area> meterList = new ArrayList<>();
                //unit x-offset is camera left
                //y-offset is camera top
                //but camera orientation is landscape, so width is vertical, and height horizontal
                Rect cameraMeterRegion = new Rect((int) (hOff * 2000) - 1000, (int) (vOff * 2000) - 1000
                        , (int) ((hOff + hSize) * 2000) - 1000, (int) ((vOff + vSize) * 2000) - 1000);
                Log.d(LOGTAG, "Metering area left " + cameraMeterRegion.left + " top " + cameraMeterRegion.top + " width " + cameraMeterRegion.width() + " height " + cameraMeterRegion.height());
                meterList.add(new Camera.Area(cameraMeterRegion, 1));
                if (cameraParams.getMaxNumMeteringAreas() > 0) {
                    cameraParams.setMeteringAreas(meterList);
                }
                if (cameraParams.getMaxNumFocusAreas() > 0) {
                    cameraParams.setFocusAreas(meterList);
                }
                mCamera.setParameters(cameraParams);
            }
        } catch (RuntimeException e) {
            Log.e(LOGTAG, "FourF camera1 setExposureRegion failed: " + e.getLocalizedMessage());
        }
    }

	@Override
    public void setFullResolution(final int width, final int height) {
        // Only the picture size parameter is changed; with no open camera this does nothing.
        AndroidHelper.runWithHandlerAndWait(new Runnable() {
			@Override
			public void run() {
            try {
                if (mCamera != null) {
                    Camera.Parameters params = mCamera.getParameters();
                    params.setPictureSize(width, height);
                    mCamera.setParameters(params);
                }
            } catch (RuntimeException e) {
                //not treated as fatal, only logged
                Log.w(LOGTAG, "Failed to set full resolution", e);
            }
        }}, mainHandler);
    }

    @Override
	public void setPreviewHolder(final AspectRatioSafeFrameLayout previewFrameLayout) {
		mPreviewHolderRef = new WeakReference<>(previewFrameLayout);
	}

	@Override
    public void setPreviewResolution(final int width, final int height) {
        Log.d(LOGTAG, "Setting preview res, width " + width + ", height " + height);
        AndroidHelper.runWithHandlerAndWait( () -> {
            try {
                if (mCamera != null) {
                    Camera.Parameters params = mCamera.getParameters();
                    params.setPreviewSize(width, height);
                    AspectRatioSafeFrameLayout previewFrame = mPreviewHolderRef.get();
                    if (previewFrame != null) {
                        // The layout gets height over width, so a 1920x1080 preview sets 0.5625.
                        previewFrame.setAspectRatio((float) height / width);
                    }
                    mCamera.setParameters(params);
                    //buffer sized from the preview format's bits per pixel
                    bufferRgb = new byte[(int) (width
                            * height
                            * ((double) ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8.0))];
                    // Each call queues a newly sized buffer. For a 12-bits-per-pixel format such
                    // as NV21, 640x480 gives 640*480*1.5 = 460800 bytes.
                    mCamera.addCallbackBuffer(bufferRgb);
                }
            } catch (RuntimeException e) {
                //not treated as fatal, only logged
                Log.w(LOGTAG, "Failed to set preview resolution", e);
            }
        }, mainHandler);
    }

    @Override
    public void requestPreviewFixedFocus(float fixedFocusDistance) {
    }


	@Override
	public void startPreviewFrames() {
		AndroidHelper.runWithHandlerAndWait( () -> {
            try {
                if (mCamera != null) {
                    Camera.Parameters params = mCamera.getParameters();
                    // Only the flash mode is changed here; preview itself is not started or
                    // stopped.
                    params.setFlashMode(mFlashMode);
                    mCamera.setParameters(params);
                }
            } catch (RuntimeException e) {
                Log.e(LOGTAG, "FourF camera1 startPreviewFrames failed: " + e.getLocalizedMessage());
                FourFCameraIntegrationWrapper.fatalError();
            }
        }, mainHandler);
	}

    @Override
    public void stopPreviewFrames() {
        AndroidHelper.runWithHandlerAndWait(() -> {
            try {
                if (mCamera != null) {
                    Camera.Parameters params = mCamera.getParameters();
                    // Turns the flash off while mFlashMode keeps the chosen mode for the next
                    // startPreviewFrames.
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(params);
                }
            } catch (RuntimeException e) {
                Log.e(LOGTAG, "FourF camera1 stopPreviewFrames failed: " + e.getLocalizedMessage());
                FourFCameraIntegrationWrapper.fatalError();
            }
        }, mainHandler);
    }

	@Override
	public void takePicture() {
		AndroidHelper.runWithHandlerAndWait( new Runnable() {
            @Override
            public void run() {
                // Capture is started through mainHandler so autofocus and retry callbacks are set
                // up from the main looper.
                handleTakePicture();
            }
        }, mainHandler);
	}

	//fixed focus is not supported here; the distance is ignored and autofocus capture is used
	@Override
	public void takePictureFixedFocus(final float v) {
		AndroidHelper.runWithHandlerAndWait( new Runnable() {
            @Override
            public void run() {
                handleTakePicture();
            }
        }, mainHandler);
	}
}
