package com.calnevia.live.screens.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import android.view.View
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.customization.PureLiveConfig
import com.calnevia.live.databinding.ActivityActionBinding
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.media.ImageCapture
import com.calnevia.live.media.ImageHandler
import com.calnevia.live.screens.ResolutionHelper
import com.calnevia.live.system.FileHelper
import com.calnevia.live.widgets.AutoFitTextureView
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope

/**
 * The Camera2 liveness presenter (the default when the AB flags do not enable CameraX): the
 * selected camera's frames reach the podium analysis and the recorder through ImageCapture's
 * ImageReader, and show on the texture preview.
 */
internal class LivenessPresenter private constructor(
    livenessView: LivenessMVPContract.View,
    coroutineScope: CoroutineScope,
    private val config: PureLiveConfig = PureLiveLivenessSDK.config
) : BasePresenter(livenessView, coroutineScope, config) {
    override var previewSize: Size? = null

    @Volatile
    override var shutDowned: Boolean = false

    /**
     * Camera callbacks and the repeating request run on this thread, off the main thread;
     * onDestroy quits it.
     */
    private val cameraThread = HandlerThread("LivenessCamera").apply { start() }
    private val cameraHandler = Handler(cameraThread.looper)
    private var imageCapture: ImageCapture? = null
    private var cameraDevice: CameraDevice? = null
    private var videoRecorder: ImageCapture.Recorder? = null
    private val isRecording = AtomicBoolean(false)

    override fun bind(binding: ActivityActionBinding, context: Context) {
        binding.previewX.visibility = View.GONE
        binding.preview.visibility = View.VISIBLE
        openCamera(binding.preview, context)
    }

    /** Code 9 when the main camera was asked for and none faces that way, 8 for the front camera. */
    @SuppressLint("MissingPermission")
    private fun openCamera(preview: AutoFitTextureView, context: Context) {
        val startTime = System.currentTimeMillis()
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val facing = if (config.useMainCamera) CameraCharacteristics.LENS_FACING_BACK else CameraCharacteristics.LENS_FACING_FRONT
        // The first camera with the wanted facing is used; any others are ignored.
        val cameraId = manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == facing
        }
        if (cameraId == null) {
            // No matching camera ends liveness before anything is opened.
            livenessView.shutDown(if (config.useMainCamera) 9 else 8)
            return
        }
        val characteristics = manager.getCameraCharacteristics(cameraId)
        val outputSizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.getOutputSizes(ImageFormat.YUV_420_888) ?: emptyArray()
        videoSize = ResolutionHelper.getOptimalVideoSize(outputSizes, config.resolution)
        // Preview and recording share one size.
        previewSize = videoSize
        val sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        // A sensor orientation not in ImageHandler.Orientation leaves orientation as it was.
        ImageHandler.Orientation.values().firstOrNull { it.value == sensorOrientation }?.let { orientation = it }
        // Width and height are passed swapped, so 640x480 frames lay out as 480:640.
        preview.setAspectRatio(videoSize.height, videoSize.width)
        logCameraCharacteristics(
            context,
            sensorOrientation,
            characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE),
            characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS),
            videoSize,
            outputSizes,
            false,
            startTime
        )
        // Made before the camera opens, so the session can use its surface in onOpened.
        val capture = ImageCapture(videoSize.width, videoSize.height, config, true, onImageAvailableListener)
        imageCapture = capture
        try {
            manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    // Kept so onDestroy can close the device.
                    cameraDevice = camera
                    startSession(camera, capture, preview)
                }

                // A disconnection closes the device without ending liveness.
                override fun onDisconnected(camera: CameraDevice) = camera.close()

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    // Code 5 carries the camera error number as text.
                    livenessView.shutDown(5, null, "$error")
                }
            }, cameraHandler)
        } catch (e: Exception) {
            // openCamera can throw, for example on a denied permission or unknown id; this also
            // ends with code 5.
            livenessView.shutDown(5, null, e.message)
        }
    }

    /** Frames go to the ImageReader and, once the texture is there, to the preview; 10 when the camera refuses the session. */
    private fun startSession(camera: CameraDevice, capture: ImageCapture, preview: AutoFitTextureView) {
        // The ImageReader surface is always a target; the preview joins only if its texture
        // already exists.
        val targets = mutableListOf(capture.surface)
        preview.surfaceTexture?.let {
            // The texture buffer takes the video size, so preview and captured frames match.
            it.setDefaultBufferSize(videoSize.width, videoSize.height)
            targets.add(Surface(it))
        }
        @Suppress("DEPRECATION")
        camera.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                // Every surface given to the session becomes a target of the repeating request.
                val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
                    targets.forEach { addTarget(it) }
                }.build()
                session.setRepeatingRequest(request, null, cameraHandler)
            }

            override fun onConfigureFailed(session: CameraCaptureSession) = livenessView.shutDown(10)
        }, cameraHandler)
    }

    override fun startRecording() {
        val capture = imageCapture ?: return
        // A second call while recording does nothing.
        if (isRecording.get().not()) {
            val startTime = System.currentTimeMillis()
            val videoFile = FileHelper.initFile(CoreInternal.context, "${UUID.randomUUID()}.mp4")
            this.videoFile = videoFile
            videoRecorder = capture.recordVideo(videoFile, config.bitrate, 30, orientation.value, this)
            // Set only after the recorder exists, so if recordVideo throws the flag stays false.
            isRecording.set(true)
            logRecordStarted(startTime)
        }
    }

    override fun stopRecording(isCancel: Boolean, message: String?) {
        // Stopping when not recording returns here, so repeated calls do nothing.
        if (isRecording.get().not()) return
        if (isCancel) livenessInspector?.cancel()
        // A release error is ignored so the state below still resets.
        runCatching { videoRecorder?.release() }
        videoRecorder = null
        isRecording.set(false)
        PureLiveLogger.log("PureLiveLivenessSDK", "stop record media recorder")
        logRecordFinished(message)
    }

    override fun stopLiveness() {
        runCatching { videoRecorder?.release() }
    }

    override fun onDestroy() {
        // Each release runs on its own, so one failure does not stop the others.
        runCatching { videoRecorder?.release() }
        runCatching { cameraDevice?.close() }
        imageCapture?.release()
        // quitSafely lets camera callbacks already queued finish; the thread is quit after the
        // device is closed.
        cameraThread.quitSafely()
        super.onDestroy()
    }

    companion object {
        fun create(
            livenessView: LivenessMVPContract.View,
            coroutineScope: CoroutineScope
        ): LivenessPresenter = LivenessPresenter(livenessView, coroutineScope)
    }
}
