/*
 * Runs a liveness session over a list of actions. startLiveness checks the environment and the
 * license, sets up the camera, then moves through the actions one at a time. Each action gets a
 * new rules inspector, which receives throttled camera frames as tensor images. Its output flow is
 * collected on the main dispatcher into handleAnalysisResult, which updates the view, asks
 * subclasses to start or stop recording, handles retries and stores captured media. Past the last
 * action, any pending online license activation is awaited and the view is shut down with the
 * media or an error code.
 */
package com.calnevia.live.screens.presentation

import android.content.Context
import android.graphics.RectF
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.SystemClock
import android.util.Size
import android.util.SizeF
import android.view.WindowManager
import androidx.annotation.CallSuper
import com.calnevia.live.R
import com.calnevia.live.analysis.AnalysisRequest
import com.calnevia.live.analysis.entity.RequestResult
import com.calnevia.live.core.Cancelable
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.core.ErrorHandler
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAction
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.customization.PureLiveConfig
import com.calnevia.live.exceptions.PureLiveException
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.media.ImageCapture
import com.calnevia.live.media.ImageHandler
import com.calnevia.live.media.NV12Image
import com.calnevia.live.podium.PodiumRulesInspector
import com.calnevia.live.podium.entity.AnalysisOutput
import com.calnevia.live.podium.entity.AnalysisResult
import com.calnevia.live.podium.utils.PodiumFilesHelper
import com.calnevia.live.screens.ResolutionHelper
import com.calnevia.live.system.FileHelper
import com.calnevia.live.utils.calculateHash
import com.calnevia.live.utils.gson
import com.calnevia.live.utils.isNetworkAvailable
import com.calnevia.live.utils.reversed
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.min

/**
 * Each collaborator has a default pointing at a shared object or a plain constructor call, so a
 * caller can pass a replacement. Subclasses supply the camera and recording parts.
 */
internal abstract class BasePresenter(
    protected val livenessView: LivenessMVPContract.View,
    private val coroutineScope: CoroutineScope,
    private val config: PureLiveConfig,
    private val logTag: String = "PureLiveLivenessSDK",
    private val coreInternal: CoreInternal = CoreInternal,
    private val podiumRulesFactory: (Context, PureLiveConfig, PureLiveAction) -> PodiumRulesInspector = { context,ozLivenessConfig,livenessAction ->
        PodiumRulesInspector(
            context,
            ozLivenessConfig,
            livenessAction
        )
    },
    private val ozLogger: PureLiveLogger = PureLiveLogger,
    private val fileHelper: FileHelper = FileHelper,
    private val nativeLibWrapper: NativeLibWrapper = NativeLibWrapper
) : LivenessMVPContract.Presenter, ErrorHandler {

    // The inspector for the current action. startAction replaces it, cancelling the previous one;
    // frames, hints and the frame height are all read from it.
    internal var livenessInspector: PodiumRulesInspector? = null

    // Started by checkBeforeRun only for online licenses. It runs alongside capture and is awaited
    // once, in checkLicenseAndFinish, after the last action.
    private var licenseActivationResult: Deferred<Result<Unit>>? = null

    protected var actions: List<PureLiveAction> = emptyList()

    // Starts at -1 so the first takeNextAction call moves it to 0. Any index outside the list
    // makes getCurrentAction return null, which marks the end of the session.
    private var currentActionIndex = -1

    private var startRecordTime: Long? = null

    protected var videoFile: File? = null
    // Registered in checkBeforeRun as the SDK's current cancelable. Cancelling it from outside
    // shuts the view down with code 7.
    protected val livenessCancelable = object : Cancelable {
        override fun cancel() {
            livenessView.shutDown(7)
        }
    }

    protected lateinit var videoSize : Size
    protected open fun setupCamera(context: Context) {}

    protected abstract fun startRecording()
    // Called with isCancel false after a success, restart or timeout, and with true once no action
    // remains. message is a key or text such as "timeout" or a rule's message key.
    protected abstract fun stopRecording(
        isCancel: Boolean,
        message: String? = "success"
    )

    // Gathers one media item per completed action, in action order. It is handed to the view whole
    // in the final shutDown.
    private val resultMedia = mutableListOf<PureLiveAbstractMedia>()

    protected lateinit var orientation: ImageHandler.Orientation

    // totalAttempts counts timeouts across the whole session and is never reset. attempts counts
    // them for the current action and is zeroed when a new action starts.
    private var totalAttempts = 0
    private var attempts = 0

    private var lastImageTime = 0L
    // Minimum gap in milliseconds between frames handed to the inspector. At most about one frame
    // in every 33 ms gets through, roughly 30 per second.
    private val throttleDelay = 33
    private val imageHandler = ImageHandler()

    // The elapsed-realtime clock keeps the gap unaffected by wall-clock changes. Example with
    // lastImageTime 1000: a frame at 1020 is dropped, one at 1034 passes and sets lastImageTime to
    // 1034.
    protected val onImageAvailableListener = { image: NV12Image ->
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastImageTime > throttleDelay) {
            // OneShot frames are converted at the reversed video size. Other actions use the
            // inspector's input size from getAnalyzeFromVideoSize.
            val size = if (getCurrentAction() == PureLiveAction.OneShot) {
                videoSize.reversed()
            } else getAnalyzeFromVideoSize()

            // A conversion failure only skips this frame. lastImageTime is still advanced, so the
            // next frame waits the full gap.
            val tensorImage = runCatching {
                imageHandler.imageToTensorImage(image, size, orientation)
            }
            lastImageTime = currentTime
            tensorImage.getOrNull()?.let { livenessInspector?.submitImage(it) }
        }
    }

    private var analysisJob: Job? = null

    private var observeAnalysisResultsJob: Job? = null

    private fun getCurrentAction() = actions.getOrNull(currentActionIndex)

    // Every value is null when attemptSettings is null. Example: singleCount 3, commonCount 5,
    // attempts 1 and totalAttempts 2 give 2 attempts left of 3 and 3 actions left of 5.
    private fun getLogAttempts(): JournalEntry.Context.Attempts {
        val attemptsLeft = config.attemptSettings?.singleCount?.minus(attempts)
        val attemptsCount = config.attemptSettings?.singleCount
        val actionsLeft = config.attemptSettings?.commonCount?.minus(totalAttempts)
        val actionsCount = config.attemptSettings?.commonCount
        return JournalEntry.Context.Attempts(
            attemptsLeft,
            attemptsCount,
            actionsLeft,
            actionsCount
        )
    }

    // Runs inside the analysis job's collector on the main dispatcher for every result the
    // inspector emits. OneShotSuccess and Success can call itself again with Restart when no
    // usable file exists.
    private fun handleAnalysisResult(
        result: AnalysisResult
    ) {
        // Results that arrive after the view has shut down are ignored, so nothing is recorded or
        // shown on a closed screen.
        if (shutDowned) return

        when (result) {
            is AnalysisResult.NoAction -> {}
            is AnalysisResult.Hint -> {
                livenessView.setFaceFitted(false)
                livenessView.updateHint(result.messageResId, result.icon)
            }

            is AnalysisResult.NoFace -> {
                livenessView.setFaceFitted(false)
                livenessView.updateHint(R.string.action_hint_no_face)
            }

            is AnalysisResult.GestureSuccess -> {
                livenessView.setFaceFitted(true)
                livenessView.updateHint(R.string.action_hint_OK_intermediate)
            }

            is AnalysisResult.Restart -> {
                // A restart drops the current capture. Recording is stopped before
                // handleFailedActionVideo reads videoFile, so the file is complete before it is
                // renamed and uploaded.
                livenessView.setFaceFitted(false)
                if (getCurrentAction() == PureLiveAction.Scan) {
                    livenessView.stopScan()
                }
                livenessView.updateHint(
                    result.rule?.messageResId ?: R.string.action_hint_not_centered
                )
                livenessView.updateFrameRelativeHeight(
                    livenessInspector?.frameRelativeWidth ?: 0.6f
                )
                stopRecording(false, result.rule?.message_key)
                handleFailedActionVideo()
            }

            is AnalysisResult.StartCapture -> {
                // Stores the wall-clock start of the capture for this action.
                startRecordTime = System.currentTimeMillis()
                livenessView.setFaceFitted(true)
                getCurrentAction()?.hint?.let {
                    livenessView.updateHint(it.messageResId, it.icon)
                }
                livenessView.updateFrameRelativeHeight(
                    livenessInspector?.frameRelativeWidth ?: 0.6f
                )
                if (getCurrentAction() == PureLiveAction.Scan) {
                    livenessView.startScan()
                }
                // OneShot captures a single bitmap rather than a video, so only the start event is
                // journaled and no recording begins.
                if (getCurrentAction() == PureLiveAction.OneShot) {
                    logRecordStarted()
                } else {
                    startRecording()
                }
            }

            is AnalysisResult.OneShotSuccess -> {
                // Packs the single bitmap into a shot-set archive. If packing returns null, the
                // action is handled as a restart instead of being counted.
                val shotSet = fileHelper.packBitmaps(
                    coreInternal.context, listOf(result.bitmap)
                )
                if (shotSet != null) {
                    stopRecording(false)
                    resultMedia.add(
                        PureLiveAbstractMedia.PureLiveShotSet(
                            tag = PureLiveMediaTag.VideoSelfieOneShot,
                            archivePath = shotSet.absolutePath,
                            hash = calculateHash(shotSet, "SHA-256")
                        )
                    )
                    ozLogger.log(
                        logTag,
                        "Shot set record success: file ${shotSet.name} exists ${shotSet.exists()}, " +
                                "size ${shotSet.length() / 1024} KB"
                    )
                    logRecordSaved(shotSet)
                    // OneShot writes its own record-finished event here with "success"; the video
                    // path has no such call.
                    logRecordFinished("success")
                    takeNextAction()
                } else {
                    handleAnalysisResult(AnalysisResult.Restart())
                }
            }

            is AnalysisResult.Success -> {
                // Success counts only if the recorded file exists and is non-empty. Otherwise it
                // falls back to the Restart branch, which tries to upload the failed video.
                videoFile?.takeIf {
                    it.exists() && it.length() > 0
                }?.let {
                    stopRecording(false)
                    resultMedia.add(packPureLiveVideo(it))
                    ozLogger.log(
                        logTag,
                        "Video record success: file ${it.name} exists ${it.exists()}, " +
                                "size ${it.length() / 1024} KB"
                    )
                    logRecordSaved(it)
                    takeNextAction()
                } ?: handleAnalysisResult(AnalysisResult.Restart())
            }

            is AnalysisResult.Flare -> livenessView.lowLightDetected(1.0f)
            is AnalysisResult.PreparingTimeOut -> {
                // When preparation times out, the inspector is cancelled before the shutdown so it
                // stops emitting results.
                livenessInspector?.cancel()
                livenessView.shutDown(12)
            }

            is AnalysisResult.ActionTimeOut -> {
                // Both counters are incremented before the check. Example with singleCount 2 and
                // commonCount 5: the first timeout shows the retry dialog, the second makes
                // attempts 2, fails 2 < 2 and shuts down with code 4. A null limit means no limit.
                livenessInspector?.reset()
                attempts++
                totalAttempts++
                if (totalAttempts < (config.attemptSettings?.commonCount ?: Int.MAX_VALUE) &&
                    attempts < (config.attemptSettings?.singleCount ?: Int.MAX_VALUE)
                ) {
                    stopRecording(false, "timeout")
                    handleFailedActionVideo()
                    // The dialog leads the view to call restartCurrentAction, which resets the
                    // existing inspector rather than creating a new one.
                    livenessView.showActionTimeoutDialog()
                } else livenessView.shutDown(4)
            }

            is AnalysisResult.Failure -> {
                livenessView.shutDown(
                    3,
                    errorMessage = result.throwable.message
                )
            }
        }
    }

    // At most one failed-video upload is tracked; a new failure cancels the previous upload before
    // starting another.
    private var uploadFailedVideoCancelable: Cancelable? = null

    // Every exception, including from renaming or building the request, is caught by runCatching
    // and discarded. Without a video file, or unless failed-video saving is enabled and the SDK is
    // logged in, nothing happens.
    private fun handleFailedActionVideo() = runCatching {
        val videoFile = videoFile ?: return@runCatching
        if (config.saveFailedActionVideo && PureLiveLivenessSDK.isLoggedIn) {
            getCurrentAction()?.let { action ->
                val fileName = System.currentTimeMillis().toString()
                val renamed = FileHelper.initFile(CoreInternal.context, fileName)
                videoFile.renameTo(renamed)
                renamed.deleteOnExit()
                if (renamed.length() > 0) {
                    ozLogger.log(
                        logTag,
                        "Action failed: video recorded ${renamed.name}, exists ${renamed.exists()}, " +
                                "size ${renamed.length() / 1024} KB"
                    )
                    uploadFailedVideoCancelable?.cancel()
                    // Uploads the renamed video with folder metadata marking it as a failed-action
                    // debug upload. On success the folder id is written to the journal; on error
                    // it is only logged.
                    uploadFailedVideoCancelable = AnalysisRequest.Builder()
                        .uploadMedia(
                            PureLiveAbstractMedia.PureLiveVideo(
                                action.pureLiveMediaTag,
                                renamed.absolutePath,
                                null,
                                null
                            )
                        )
                        .addFolderMeta(
                            mapOf("debug_type" to JournalEntry.Event.ACTION_FAILED.value)
                        )
                        .build()
                        .run(
                            object : AnalysisRequest.AnalysisListener {
                                override fun onSuccess(result: RequestResult) {
                                    val folderId = result.folderId
                                    ozLogger.log(
                                        logTag,
                                        "Action failed: video uploaded success ${renamed.name} " +
                                                "to folder $folderId"
                                    )
                                    ozLogger.logJournal(
                                        event = JournalEntry.Event.ACTION_FAILED,
                                        context = JournalEntry.Context(folderId = folderId)
                                    )
                                }

                                override fun onError(error: PureLiveException) {
                                    ozLogger.log(
                                        logTag,
                                        "Action failed: upload error ${renamed.name}: $error"
                                    )
                                }
                            }
                        )
                }
            }
        }
    }

    // True if the native check reports a virtual environment, if the files directory path contains
    // "999", or if that path has more dot-separated segments than the package name.
    private fun isVirtualEnvironmentDetected(context: Context): Boolean {
        return nativeLibWrapper.isVirtualEnvironmentDetected(context.filesDir) ||
                context.filesDir.path.contains("999") ||
                context.filesDir.path.split(".").size > context.packageName.split(
                    "."
                ).size
    }

    private fun logActionStart() {
        ozLogger.logJournal(
            event = JournalEntry.Event.ACTION_START,
            context = JournalEntry.Context(
                actions = actions.map { it.name },
                action = getCurrentAction()?.name,
                attempts = getLogAttempts(),
                actionDuration = livenessInspector?.actionDuration
            )
        )
    }

    // timestamp lets a caller journal the start at a time it captured earlier; null leaves the
    // time to the logger.
    protected fun logRecordStarted(timestamp: Long? = null) {
        ozLogger.logJournal(
            event = JournalEntry.Event.ACTION_RECORD_START,
            context = JournalEntry.Context(
                actions = actions.map { it.name },
                action = getCurrentAction()?.name,
                attempts = getLogAttempts()
            ),
            time = timestamp
        )
    }

    protected fun logRecordFinished(message: String?) {
        ozLogger.logJournal(
            event = JournalEntry.Event.ACTION_RECORD_FINISH,
            context = JournalEntry.Context(
                actions = actions.map { it.name },
                action = getCurrentAction()?.name,
                attempts = getLogAttempts(),
                message = message
            )
        )
    }

    // Runs on the IO dispatcher so hashing and metadata extraction stay off the main thread. If
    // any step throws, hash and videoInfo are both null but the journal event is still written.
    private fun logRecordSaved(file: File) = coroutineScope.launch(Dispatchers.IO) {
        val (hash, videoInfo) = runCatching {
            val hash = calculateHash(file)
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(file.absolutePath)

            val duration =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLong() ?: 0
            val bitrate =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
            // The frame count key needs API 28 or higher and the level key needs API 23 or higher;
            // on older devices they default to 0.
            val frameCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
                    ?.toIntOrNull() ?: 0
            } else 0
            val size = file.length()

            retriever.release()

            // Only track 0 is read for the codec profile and level.
            val pair = MediaExtractor().run {
                setDataSource(file.absolutePath)
                val format = getTrackFormat(0)
                val profile = format.getInteger(MediaFormat.KEY_PROFILE)
                val level = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    format.getInteger(MediaFormat.KEY_LEVEL) else null
                release()
                profile to level
            }

            val videoInfo = JournalEntry.Context.VideoInfo(
                bitrate = bitrate,
                duration = "$duration ms",
                encoder = ImageCapture.encoderName,
                frames = frameCount,
                profile = pair.first,
                level = pair.second ?: 0,
                fileSize = size
            )
            hash to videoInfo
        }.getOrDefault(null to null)
        ozLogger.logJournal(
            event = JournalEntry.Event.ACTION_RECORD_SAVED,
            context = JournalEntry.Context(
                actions = actions.map { it.name },
                action = getCurrentAction()?.name,
                attempts = getLogAttempts(),
                data = mapOf("video_info" to videoInfo?.let { gson.toJsonTree(it).asJsonObject }, "md5" to hash)
            )
        )
    }

    // Builds the media item with a SHA-256 hash, then tries to add a best-shot frame taken at the
    // inspector's highest-confidence timestamp. Any failure, or a missing inspector or frame,
    // returns the item without a best shot.
    private fun packPureLiveVideo(file: File) = PureLiveAbstractMedia.PureLiveVideo(
        tag = getCurrentAction()?.pureLiveMediaTag ?: PureLiveMediaTag.Blank,
        videoPath = file.absolutePath,
        hash = calculateHash(file, "SHA-256")
    ).let { video ->
        runCatching {
            val incense = livenessInspector ?: return@runCatching video
            val zeroTime = incense.maxConfidenceTs
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(file.absolutePath)
            val duration =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLong() ?: 0
            // getFrameAtTime takes microseconds, so both millisecond values are multiplied by
            // 1000, and the timestamp is clamped to the video length. Example: maxConfidenceTs
            // 1500 and duration 1200 give 1_200_000 µs.
            val bitmap = retriever.getFrameAtTime(
                min(zeroTime * 1000L, duration * 1000L)
            )
            retriever.release()
            if (bitmap != null) {
                video.copy(
                    bestShotPath = FileHelper.saveBitmap(CoreInternal.context, bitmap)
                )
            } else {
                video
            }
        }.getOrDefault(video)
    }

    // Falls back to 240x320 when no inspector exists yet or it reports no input size.
    protected fun getAnalyzeFromVideoSize(): Size {
        val currentInputSize = livenessInspector?.inputSize
        return currentInputSize ?: Size(240, 320)
    }

    // Online-license activation starts here without blocking capture; its result is only checked
    // at the end. Without a network the session is shut down with code 23 before activation
    // starts.
    protected open fun checkBeforeRun(context: Context, cancelable: Cancelable) {
        PureLiveLivenessSDK.currentLivenessCancelable = WeakReference(cancelable)
        if (PureLiveLivenessSDK.licenseManager.isOnlineLicense()) {
            if (!context.isNetworkAvailable()) {
                livenessView.shutDown(23)
            } else licenseActivationResult = PureLiveLivenessSDK.licenseManager.activateOnlineLicenseAsync()
        }
    }

    // Writes the available output resolutions first, then a check-start event with the display,
    // video and preview sizes, the sensor size, focal lengths, view angles and encoders.
    protected fun logCameraCharacteristics(
        context: Context,
        sensorOrientation: Int,
        sensorSize: SizeF?,
        focalLengths: FloatArray?,
        videoSize: Size,
        outputSizes: Array<Size>,
        cameraXEnabled: Boolean,
        timestamp: Long? = null
    ) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displaySize = Size(
            context.resources.displayMetrics.widthPixels,
            context.resources.displayMetrics.heightPixels
        )
        ozLogger.logJournal(
            event = JournalEntry.Event.CAMERA_RESOLUTIONS,
            context = JournalEntry.Context(cameraResolutions = outputSizes.map {
                "${it.width}x${it.height}"
            })
        )
        val displayRotation = windowManager.defaultDisplay.rotation
        // When needSwapDimensions returns true, the sensor's width and height are swapped so they
        // line up with the current display rotation.
        val needToSwap = ResolutionHelper.needSwapDimensions(
            sensorOrientation,
            displayRotation
        )
        val realSensorSize = sensorSize?.let {
            if (needToSwap) {
                Pair(it.height, it.width)
            } else {
                Pair(it.width, it.height)
            }
        }
        val focals = focalLengths?.toList().orEmpty()
        // Horizontal and vertical viewing angles in degrees for each focal length
        val viewAngles = realSensorSize?.let {
            val width = it.first
            val height = it.second
            focals.map { focal ->
                val horizontalFov = 2 * atan(width / (2 * focal)) / PI * 180
                val verticalFov = 2 * atan(height / (2 * focal)) / PI * 180
                Pair(horizontalFov.toFloat(), verticalFov.toFloat())
            }
        }
        ozLogger.log(logTag, "  displaySize - $displaySize")
        ozLogger.log(logTag, "  videoSize - $videoSize")
        ozLogger.log(logTag, "  previewSize - ${previewSize}")
        ozLogger.logJournal(
            event = JournalEntry.Event.CHECK_START,
            context = JournalEntry.Context(
                actions = actions.map { it.name },
                customModels = listOf("podium_lite 0008"),
                mlCoreType = "podium",
                cameraInfo = JournalEntry.Context.CameraInfo(
                    displaySize = JournalEntry.Context.CameraInfo.Dimension(
                        x = displaySize.width,
                        y = displaySize.height
                    ),
                    videoSize = JournalEntry.Context.CameraInfo.Dimension(
                        x = videoSize.width,
                        y = videoSize.height
                    ),
                    previewSize = JournalEntry.Context.CameraInfo.Dimension(
                        x = previewSize?.width ?: 0,
                        y = previewSize?.height ?: 0
                    ),
                    sensorSize = realSensorSize?.let { size ->
                        JournalEntry.Context.CameraInfo.DimensionF(
                            size.first,
                            size.second
                        )
                    },
                    focalLengths = focals,
                    viewAngles = viewAngles?.map { angles ->
                        JournalEntry.Context.CameraInfo.DimensionF(
                            angles.first,
                            angles.second
                        )
                    },
                    encoders = ImageCapture.encoders
                ),
                rulesVersion = PodiumFilesHelper.getRulesVersion(CoreInternal.context),
                cameraXEnabled = cameraXEnabled
            ),
            time = timestamp
        )
    }

    // isFirstLaunch lives in the companion, so it is shared by every presenter in the process. The
    // first session keeps the logger's existing ids, and each later session gets new ones.
    private fun resetSessionId() {
        if (isFirstLaunch) isFirstLaunch = false else resetLoggerSessionId()
    }

    // The events and scenario session ids are both set to the same new UUID.
    protected open fun resetLoggerSessionId() {
        UUID.randomUUID().toString().let { newSessionId ->
            ozLogger.eventsSessionId = newSessionId
            ozLogger.scenarioSessionId = newSessionId
        }
    }

    @CallSuper
    override fun onDestroy() {
        // Clears the SDK's global cancelable only if it still points at this presenter's, so a
        // newer session's registration is left alone.
        if (PureLiveLivenessSDK.currentLivenessCancelable?.get() == livenessCancelable) {
            PureLiveLivenessSDK.currentLivenessCancelable = null
        }
        // Each cleanup runs in its own try, so an exception from one is logged and does not skip
        // the other.
        listOf(
            { uploadFailedVideoCancelable?.cancel() },
            { licenseActivationResult?.cancel() }
        ).forEach {
            try {
                it()
            } catch (x: Exception) {
                ozLogger.log(logTag, "exception in onDestroy: ${x.message}")
            }
        }
    }

    // With afterRestart false, the attempt counter is reset, a new action session id is set, and a
    // new inspector replaces the old one with its output collected on the main dispatcher. With
    // afterRestart true, only the existing inspector is reset and its collector keeps running.
    private fun startAction(afterRestart: Boolean = false) {
        val currentAction = getCurrentAction() ?: return
        if (!afterRestart) {
            attempts = 0
            ozLogger.actionSessionId = UUID.randomUUID().toString()
            podiumRulesFactory.invoke(
                coreInternal.context, config,
                currentAction
            ).let { inspector ->
                livenessInspector?.cancel()
                livenessInspector = inspector
                logActionStart()
                analysisJob = coroutineScope.launch(Dispatchers.Main) {
                    inspector.output
                        .onStart {
                            // Sets the view's frame height from the new inspector before its first
                            // result, with 0.6 as the fallback.
                            livenessView.updateFrameRelativeHeight(
                                livenessInspector?.frameRelativeWidth ?: 0.6f
                            )
                        }
                        .collect {
                            handleAnalysisResult(it)
                        }
                }
            }
        } else livenessInspector?.reset()
    }

    // Shows the license-check hint only when an activation is pending, then waits for it off the
    // main dispatcher. A missing activation counts as success; a failure shuts down with the
    // exception's API error code, or 30 if it has none.
    private fun checkLicenseAndFinish() = coroutineScope.launch {
        withContext(Dispatchers.Main) {
            if (licenseActivationResult != null)
                livenessView.updateHint(R.string.action_hint_license_check_after_capture)
        }
        val result = licenseActivationResult?.await()
        if (result != null && result.isFailure) {
            val exception = result.exceptionOrNull()
            val errorCode = (exception as? PureLiveException)?.apiErrorCode ?: 30
            livenessView.shutDown(
                errorCode,
                errorMessage = exception?.message
            )
        } else livenessView.shutDown(-1, result = resultMedia)
    }

    // Called from startLiveness and from success results. Because success results arrive inside
    // the analysis job's collector, cancelling that job stops the old collector, while this call
    // continues until its next suspension point. An empty action list finishes the session at
    // once.
    private fun takeNextAction() {
        currentActionIndex++
        analysisJob?.cancel()
        if (getCurrentAction() == null) {
            stopRecording(true)
            checkLicenseAndFinish()
        } else startAction()
    }

    // Order matters here: the session id is reset and actions are stored before the environment
    // check, and the license and camera are set up before the first action starts. A detected
    // virtual environment stops the session before the camera is set up.
    override fun startLiveness(context: Context, actions: List<PureLiveAction>) {
        resetSessionId()
        this.actions = actions
        if (isVirtualEnvironmentDetected(context)) {
            livenessView.shutDown(3, errorMessage = "Virtual environment detected")
            return
        }
        checkBeforeRun(context, livenessCancelable)
        setupCamera(context)
        takeNextAction()
    }

    // Journals the restart with message "timeout", then resumes the same action on its existing
    // inspector without resetting attempts.
    override fun restartCurrentAction() {
        ozLogger.logJournal(
            event = JournalEntry.Event.ACTION_RESTART,
            context = JournalEntry.Context(
                actions = actions.map { it.name },
                action = getCurrentAction()?.name,
                attempts = getLogAttempts(),
                message = "timeout"
            )
        )
        startAction(true)
    }

    // Shows every output as a "key: value" line. The first bounding box found is drawn against the
    // reversed analysis size, the frame space the box coordinates use.
    private fun updateAnalysisOutput(
        analysisResult: Map<String, AnalysisOutput>
    ) {
        livenessView.updateLogText(analysisResult.map { it.key + ": " + it.value.string }
            .joinToString("\n"))
        val box = analysisResult.values
            .filterIsInstance(AnalysisOutput.BoundingBox::class.java)
            .firstOrNull()
        if (box != null) {
            livenessView.updateBounds(
                analyzedSize = getAnalyzeFromVideoSize().reversed(),
                boundingBox = RectF(box.x1.toFloat(), box.y1.toFloat(), box.x2.toFloat(), box.y2.toFloat())
            )
        }
    }

    // Collects the analysis output of the inspector present at the time of the call. If there is
    // no inspector, the job ends at once. Passing false cancels the collection.
    override fun switchDebugVisualization(allow: Boolean) {
        if (allow) {
            observeAnalysisResultsJob = coroutineScope.launch {
                livenessInspector?.analysisOutput?.collect {
                    updateAnalysisOutput(it)
                }
            }
        } else observeAnalysisResultsJob?.cancel()
    }

    // The full message and stack trace are logged and passed to the configured error callback. The
    // shutdown message falls back to the exception's class name when it has no message.
    override fun onError(throwable: Throwable) {
        val errorDesc = "${throwable.message ?: ""}\n${
            throwable.stackTrace.joinToString("\n")
        }"
        ozLogger.log(logTag, errorDesc)
        ozLogger.logError(errorDesc)
        PureLiveLivenessSDK.config.livenessErrorCallback?.onError(throwable)
        // An IllegalStateException whose message mentions "CameraDevice" gets code 5; every other
        // error gets code 3.
        val errorCode = if (throwable is IllegalStateException
            && throwable.message?.contains("CameraDevice") == true
        ) {
            // Не удалось открыть камеру по неизвестной причине
            5
        } else 3
        livenessView.shutDown(errorCode, null, throwable.message ?: throwable::class.java.simpleName)
    }

    companion object {
        private var isFirstLaunch = true
    }

}
