/*
 * Runs a camera liveness session on CameraX. Binding shows a CameraX preview view, opens the front
 * or back camera, picks a YUV capture size and sends analysis frames on one executor thread into a
 * lazily built ImageCapture. Opening is asynchronous: the provider future's listener runs on
 * cameraExecutor, fetches the provider on IO, then binds on Main. Recording asks that same
 * ImageCapture for a recorder writing a fresh mp4, and an AtomicBoolean keeps start and stop
 * paired. The session stores orientation, videoSize and videoFile in inherited fields, and
 * recording reads orientation and writes videoFile.
 */
package com.calnevia.live.screens.presentation

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.View
import androidx.annotation.OptIn
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.interop.ExperimentalCamera2Interop
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.google.common.util.concurrent.ListenableFuture
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.emulator_checker.EmulatorChecker
import com.calnevia.live.core.emulator_checker.EmulatorCheckerImpl
import com.calnevia.live.customization.PureLiveConfig
import com.calnevia.live.databinding.ActivityActionBinding
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.media.ImageCapture
import com.calnevia.live.media.ImageHandler
import com.calnevia.live.screens.ResolutionHelper
import com.calnevia.live.system.DeviceInfo
import com.calnevia.live.system.FileHelper
import com.calnevia.live.utils.gson
import com.calnevia.live.utils.reversed
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor is private, and create passes only the view and scope, so emulatorChecker and
 * config always take their defaults: EmulatorCheckerImpl and PureLiveLivenessSDK.config.
 */
internal class LivenessXPresenter private constructor(
    livenessView: LivenessMVPContract.View,
    private val coroutineScope: CoroutineScope,
    private val emulatorChecker: EmulatorChecker = EmulatorCheckerImpl(),
    private val config: PureLiveConfig = PureLiveLivenessSDK.config
) : BasePresenter(livenessView, coroutineScope, config) {
    /**
     * This one thread runs both the provider future listener and the frame analyzer, so frames are
     * handled one at a time, in order.
     */
    private val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor();
    override var previewSize: Size? = null

    /**
     * Volatile makes a write from one thread visible to reads on others, such as the camera
     * executor or a coroutine.
     */
    @Volatile
    override var shutDowned: Boolean = false

    /**
     * This stays 640x480 unless openCamera finds a camera with the selected facing and replaces it
     * with the size chosen from its YUV outputs.
     */
    private var defaultCaptureSize = Size(640, 480)
    /**
     * The lazy block reads defaultCaptureSize only on first access, which happens at setAnalyzer
     * after openCamera has chosen the size.
     */
    private val imageCapture: Lazy<ImageCapture> = lazy {
        ImageCapture(
            defaultCaptureSize.width,
            defaultCaptureSize.height,
            config,
            false,
            onImageAvailableListener
        )
    }
    private val isRecording = AtomicBoolean(false)

    private var videoRecorder: ImageCapture.Recorder? = null

    /**
     * An empty camera list shuts the view down with a code that depends on useMainCamera. Any
     * non-empty list passes, even if no camera faces the selected way.
     */
    private fun checkCamera(camerasInfo: List<Camera2CameraInfo>): Boolean {
        if (camerasInfo.isEmpty()) {
            if (config.useMainCamera) {
                livenessView.shutDown(9)
            } else {
                livenessView.shutDown(8)
            }

            return false
        }
        return true
    }

    @OptIn(ExperimentalCamera2Interop::class)
    private fun openCamera(previewView: PreviewView, context: Context) {

        // This is taken before the provider is requested, and it is passed to
        // logCameraCharacteristics as the start time.
        val startLivenessCheckTime = System.currentTimeMillis()
        val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> =
            ProcessCameraProvider.getInstance(context)

        // The listener runs on cameraExecutor. The body moves to Main because CameraX binds use
        // cases on the main thread, and get runs on IO so it cannot block Main.
        cameraProviderFuture.addListener({
            coroutineScope.launch(Dispatchers.Main) {
                val provider = withContext(Dispatchers.IO) { cameraProviderFuture.get() }
                val availableCameraInfos =
                    provider.availableCameraInfos.map { Camera2CameraInfo.from(it) }

                if (!checkCamera(availableCameraInfos)) return@launch

                val preview = Preview.Builder().build().also { preview ->
                    preview.setSurfaceProvider(previewView.surfaceProvider)
                }

                val cameraSelector =
                    if (config.useMainCamera) {
                        CameraSelector.DEFAULT_BACK_CAMERA
                    } else {
                        CameraSelector.DEFAULT_FRONT_CAMERA
                    }

                // Pick the capture size from the first camera facing the selected way
                val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                // This takes the first camera id whose LENS_FACING equals the selector's
                // lensFacing. If none matches, defaultCaptureSize keeps its earlier value.
                val cameraId = cameraManager.cameraIdList.firstOrNull { cameraId ->
                    val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                    characteristics.get(CameraCharacteristics.LENS_FACING) == cameraSelector.lensFacing
                }

                if (cameraId != null) {
                    val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                    val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    // outputSizes is null when the stream configuration map is missing, and it is
                    // passed on unchanged to getOptimalVideoSize.
                    val outputSizes = map?.getOutputSizes(ImageFormat.YUV_420_888)
                    defaultCaptureSize =
                        ResolutionHelper.getOptimalVideoSize(outputSizes, config.resolution)
                }
                // This sets the inherited videoSize. The local videoSize declared inside the try
                // below shadows it and is only logged.
                videoSize = defaultCaptureSize
                val imageAnalysis =
                    ImageAnalysis.Builder()
                        .setTargetResolution(defaultCaptureSize.reversed())
                        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build()

                // This is the first access to imageCapture, so the ImageCapture is built here with
                // the size chosen above.
                imageAnalysis.setAnalyzer(cameraExecutor, PodiumImageAnalyzer(imageCapture.value))
                try {
                    // unbindAll clears any earlier use cases, so only this preview and analysis
                    // are bound, with livenessView as the lifecycle owner.
                    provider.unbindAll()
                    val camera = provider.bindToLifecycle(
                        livenessView,
                        cameraSelector,
                        preview,
                        imageAnalysis
                    )
                    val rotationDegrees = camera.cameraInfo.sensorRotationDegrees

                    // Orientation changes only when the sensor rotation equals an Orientation
                    // value. Otherwise the earlier orientation stays.
                    ImageHandler.Orientation.values().firstOrNull { it.value == rotationDegrees }?.let {
                        orientation = it
                    }

                    val camera2CameraInfo = Camera2CameraInfo.from(camera.cameraInfo)

                    // If this characteristic is missing, !! throws, and the catch below ends the
                    // session.
                    val configuration =
                        camera2CameraInfo.getCameraCharacteristic(
                            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
                        )!!
                    val outputSizes =
                        configuration.getOutputSizes(ImageFormat.YUV_420_888)
                    val videoSize = ResolutionHelper.getOptimalVideoSize(
                        outputSizes,
                        config.resolution
                    )
                    val physicalSensor =
                        camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)

                    val focal =
                        camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
                    logCameraCharacteristics(
                        context,
                        rotationDegrees,
                        physicalSensor,
                        focal,
                        videoSize,
                        outputSizes,
                        true,
                        startLivenessCheckTime
                    )
                    // Emulator detection runs off the main thread and is only journaled when positive
                    coroutineScope.launch(Dispatchers.IO) {
                        // The check gets null as its first argument, and the logger and the bound
                        // camera's Camera2 info after it.
                        val (isEmulator, key) = emulatorChecker.check(
                            null,
                            camera2CameraInfo,
                            PureLiveLogger
                        )

                        if (isEmulator)
                            PureLiveLogger.logJournal(
                                JournalEntry.Event.EMULATOR_CHECKER,
                                JournalEntry.Context(
                                    data = key,
                                    phoneInfo = DeviceInfo.phoneInfo
                                )
                            )

                    }

                } catch (e: Exception) {
                    // Any exception thrown while binding or reading characteristics ends the
                    // session with code 5 and this message. The emulator coroutine is a separate
                    // job and is not covered by this catch.
                    livenessView.shutDown(
                        5,
                        null,
                        "Camera session configuration failed"
                    )
                }
            }
        }, cameraExecutor)
    }

    /**
     * The two visibility changes leave only previewX showing, and the camera then renders into it.
     */
    override fun bind(binding: ActivityActionBinding, context: Context) {
        binding.preview.visibility = View.GONE
        binding.previewX.visibility = View.VISIBLE
        openCamera(
            binding.previewX,
            context
        )
    }

    /**
     * A recorder, if one exists, is released before the base class tears down.
     */
    override fun onDestroy() {
        videoRecorder?.release()
        super.onDestroy()
    }

    override fun startRecording() {
        val LOGGER_TAG = "PureLiveLivenessSDK"
        // While a recording is active, another call skips straight to the "after" log.
        if (isRecording.get().not()) {
            PureLiveLogger.log(LOGGER_TAG, "start record media recorder before")
            val startTime = System.currentTimeMillis()
            // A random UUID name gives each recording its own file.
            val videoFileName = "${UUID.randomUUID()}.mp4"
            val videoFile = FileHelper.initFile(
                CoreInternal.context,
                videoFileName
            )
            // The file is stored in the inherited field before recording starts, so the base
            // presenter can reach it.
            this.videoFile = videoFile

            // Recording runs at 30 frames per second with the current orientation's value, and
            // this presenter is passed as the last argument.
            videoRecorder = imageCapture.value.recordVideo(
                videoFile,
                config.bitrate,
                30,
                orientation.value,
                this
            )

            // The flag is set only after recordVideo returns, so if recordVideo throws, the state
            // stays "not recording".
            isRecording.set(true)
            logRecordStarted(startTime)
        }
        PureLiveLogger.log(LOGGER_TAG, "start record media recorder after")
    }

    /**
     * Release errors are swallowed. isRecording and videoRecorder are left as they were, so a
     * later stopRecording still runs its stop steps.
     */
    override fun stopLiveness() {
        runCatching {
            videoRecorder?.release()
        }
    }

    override fun stopRecording(isCancel: Boolean, message: String?) {
        // When not recording, the call returns at once, so a second stop does nothing.
        if (isRecording.get().not()) return

        // runCatching swallows errors from release, so the recorder reference and flag are always
        // cleared after that step.
        val stopLogic = {
            PureLiveLogger.log("PureLiveLivenessSDK", "stop record media recorder before")
            runCatching {
                videoRecorder?.release()
            }
            videoRecorder = null
            isRecording.set(false)
            PureLiveLogger.log("PureLiveLivenessSDK", "stop record media recorder after")
            logRecordFinished(message)
        }

        // When cancelling, livenessInspector is cancelled before the recorder stops, and
        // exceptions are only logged. Otherwise exceptions go to onError.
        if (isCancel) {
            try {
                livenessInspector?.cancel()
                stopLogic()
            } catch (e: Exception) {
                PureLiveLogger.log("PureLiveLivenessSDK", "error in stopRecord (cancelling): ${e.message}")
            }
        } else {
            try {
                stopLogic()
            } catch (e: Exception) {
                onError(e)
            }
        }
    }


    companion object {
        /**
         * This is the only way to build the presenter. It takes just the view and scope, so the
         * defaults apply.
         */
        fun create(
            livenessView: LivenessMVPContract.View,
            coroutineScope: CoroutineScope
        ): LivenessXPresenter =
            LivenessXPresenter(livenessView, coroutineScope)
    }
}
