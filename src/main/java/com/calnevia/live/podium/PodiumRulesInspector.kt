/*
 * Checks the rules for one liveness action frame by frame. It loads rule stages, capture values
 * and numeric constants for the action, then passes each submitted camera image through a one-slot
 * channel to the analyzer and checks the analyzer's outputs against those rules. Processing
 * follows a mode machine: while PREPARING the START stage decides when capture begins; after that
 * the RESET stage is checked first and the GESTURE stage decides success or timeout. Histories of
 * captured values carry over between frames until a reset clears them. Construction blocks until
 * the rules load, and cancel() stops the pipeline and frees any saved frame.
 */
package com.calnevia.live.podium

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.model.PureLiveAction
import com.calnevia.live.customization.PureLiveConfig
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.podium.entity.AnalysisOutput
import com.calnevia.live.podium.entity.AnalysisResult
import com.calnevia.live.podium.entity.CaptureValue
import com.calnevia.live.podium.entity.PodiumCallback
import com.calnevia.live.podium.entity.Rule
import com.calnevia.live.podium.entity.StageContainer
import com.calnevia.live.podium.entity.Transformation
import com.calnevia.live.podium.entity.UnionOperator
import com.calnevia.live.podium.utils.PodiumFilesHelper
import com.calnevia.live.utils.fetchNamedBracesValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import org.tensorflow.lite.support.image.TensorImage
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

open class PodiumRulesInspector(
    context: Context,
    config: PureLiveConfig,
    private val action: PureLiveAction
) {

    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + supervisorJob)
    private lateinit var stagesContainer: StageContainer
    private var currentCaptureValues: List<CaptureValue> = emptyList()
    private val capturedValues: MutableMap<CaptureValue, FloatArray> = mutableMapOf()
    private val constants: MutableMap<String, Float> = mutableMapOf()
    private val podiumAnalyzer = CoreInternal.podiumAnalyzer
    /**
     * Rules load on a separate single-thread executor. The init block waits for the result, so
     * every rule field is set before the first frame is analysed.
     */
    private val fetchActionRulesTask = Executors.newSingleThreadExecutor().submit {
        val actionRules = PodiumFilesHelper.getActionRules(context, action)
        stagesContainer = actionRules.stages
        currentCaptureValues = actionRules.captureValues
        actionRules.constants.map { it.asJsonObject }.forEach { jsonObject ->
            val key = jsonObject.get("name")?.asString ?: return@forEach
            val value = jsonObject.get("value")
            // A "frame" constant given as an object holds one number per camera, chosen by
            // useMainCamera. If that number is missing or not numeric, 0.6 is stored instead.
            if (key == "frame" && value.isJsonObject) {
                val frameWidthKey = if (PureLiveLivenessSDK.config.useMainCamera)
                    "rear_camera" else "front_camera"
                val fe = value.asJsonObject.get(frameWidthKey)
                frameRelativeWidth =
                    fe?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }
                        ?.asJsonPrimitive
                        ?.asFloat

                constants["frame"] = frameRelativeWidth ?: 0.6f
                return@forEach
            }
            // Any other constant, or a "frame" constant given as a plain value, is kept only if it
            // is numeric. Null, string and object values are dropped.
            if (value != null && value.isJsonPrimitive && value.asJsonPrimitive.isNumber) {
                constants[key] = value.asJsonPrimitive.asFloat
            }
        }
        // Seeds capturedValues with empty histories once the capture definitions are known.
        resetCaptureValues()
    }

    /**
     * Capacity 1 with DROP_OLDEST means send never suspends. If analysis falls behind, only the
     * newest waiting image survives and older frames are discarded.
     */
    private val input = Channel<TensorImage>(1, BufferOverflow.DROP_OLDEST)
    /**
     * With no replay and no buffer, emit waits for the collectors that are present, and results
     * emitted while nothing collects are lost.
     */
    private val _output: MutableSharedFlow<AnalysisResult> = MutableSharedFlow()
    internal val output: Flow<AnalysisResult> = _output.asSharedFlow()
    private val _analysisOutput: MutableSharedFlow<Map<String, AnalysisOutput>> = MutableSharedFlow()
    internal val analysisOutput: Flow<Map<String, AnalysisOutput>> = _analysisOutput.asSharedFlow()

    /**
     * Action length in milliseconds. For example, Scan runs 4500 ms with CameraX and 5000 ms
     * without it, OneShot runs 500 ms, and Blank uses the configured selfie length.
     */
    internal val actionDuration = when (action) {
        PureLiveAction.Blank -> config.selfieLength
        PureLiveAction.Scan -> if (config.cameraXEnabled) 4500 else 5000
        PureLiveAction.OneShot -> DEFAULT_ONE_SHOT_DURATION
        else -> DEFAULT_ACTION_DURATION
    }

    /**
     * Success is reported once less than this many milliseconds remain of actionDuration. With the
     * default of 2000 and a 5000 ms action, Success comes after 3000 ms; a value of 0 waits for
     * the full duration.
     */
    private val timeToEndTarget = when (action) {
        PureLiveAction.Blank -> 0
        PureLiveAction.Scan -> 0
        PureLiveAction.OneShot -> 0
        else -> DEFAULT_TIME_TO_END_TARGET
    }
    /**
     * Together these track the highest confidence above 0.5 seen after preparation; -1 means none
     * has been seen yet.
     */
    private var lastBestScore = -1f
    private var bestScoreThreshold = 0.5f
    private val faceAlignmentTimeout = PureLiveLivenessSDK.config.faceAlignmentTimeout
    private var lastFacePositionRecommendationKey: String? = null

    /**
     * The preparing timeout only counts once setMode(PREPARING) has stamped preparingStartTime,
     * because the check needs a non-zero start time.
     */
    private var mode = Mode.PREPARING
    private var preparingStartTime: Long = 0L
    private var actionStartTime: Long = 0L
    /**
     * Offset in milliseconds from actionStartTime to the frame with the best confidence, or 0
     * after a reset.
     */
    var maxConfidenceTs: Long = 0L
    internal var frameRelativeWidth: Float? = null
    private var savedFrameBitmap: Bitmap? = null

    init {
        // Future.get throws if loading fails or takes more than 5 seconds, so a failed load makes
        // construction fail.
        fetchActionRulesTask.get(5L, TimeUnit.SECONDS)
        // flatMapConcat handles images one at a time in arrival order. An analyzer exception
        // becomes an empty map, which inspectRules reports as a Failure. Raw outputs are published
        // before the rule results for the same frame.
        scope.launch {
            input.receiveAsFlow()
                .flatMapConcat { image ->
                    flow { emit(runAnalysis(image)) }
                        .conflate()
                        .catch { emit(emptyMap()) }
                        .onEach { _analysisOutput.emit(it) }
                        .flatMapConcat { inspectRules(it, image.bitmap) }
                }.collect { _output.emit(it) }
        }
    }

    /**
     * Merges analyzer outputs and transformed capture values into one name-keyed map for the
     * journal. Capture entries come second, so on a name clash toMap keeps the capture value.
     * Capture values that share an output name collapse to the last one. Bounding boxes become
     * RectF, and other output types become null.
     */
    private fun getAnalysisOutputForJournal(
        analysisResult: Map<String, AnalysisOutput>,
        capturedValues: Map<CaptureValue, Float>
    ): Map<String, Any?> {
        val cv = mutableMapOf<String, Float>()
        for ((captureValue, value) in capturedValues) {
            val name = captureValue.output
            cv[name] = value
        }
        return (analysisResult.entries.map { it.key to it.value } + cv.entries.map { it.key to it.value })
            .map {
                val key = it.first
                val value = it.second
                key to when (value) {
                    is Float -> value
                    is AnalysisOutput.FloatOutput -> value.data
                    is AnalysisOutput.IntOutput -> value.data
                    is AnalysisOutput.BoundingBox -> RectF(value.x1.toFloat(), value.y1.toFloat(), value.x2.toFloat(), value.y2.toFloat())
                    else -> null
                }
            }.toMap()
    }

    private fun getCurrentStage(stageType: StageType) = when (stageType) {
        StageType.GESTURE -> stagesContainer.gesture
        StageType.START -> stagesContainer.start
        StageType.RESET -> stagesContainer.reset
    }

    /**
     * Builds the rule's input array from its output keys. Analyzer keys resolve to numeric outputs
     * directly; other keys are parsed by fetchNamedBracesValue under the names constant, captured
     * and transformed. Keys that cannot be resolved are dropped, so the array can be shorter than
     * rule.output.
     */
    private fun inspectRule(
        rule: Rule, analysisResult: Map<String, AnalysisOutput>,
        capturedValues: Map<CaptureValue, Float>
    ): Pair<Rule, Boolean> {
        val input = rule.output.mapNotNull { outputKey ->
            if (analysisResult.containsKey(outputKey)) {
                when (val value = analysisResult[outputKey]) {
                    is AnalysisOutput.FloatOutput -> value.data
                    is AnalysisOutput.IntOutput -> value.data.toFloat()
                    else -> null
                }
            } else {
                val captureKey = "captured".fetchNamedBracesValue(outputKey)
                val transformKey = "transformed".fetchNamedBracesValue(outputKey)
                val constantKey = "constant".fetchNamedBracesValue(outputKey)
                // A constant reference takes precedence over a capture reference; an unknown
                // constant yields null and is dropped.
                if (constantKey != null) {
                    constants[constantKey]
                } else if (captureKey.isNullOrEmpty() || transformKey.isNullOrEmpty()) {
                    null
                } else {
                    // A capture is matched by its output name together with the key of its single
                    // transformation, which resetCaptureValues guarantees.
                    val captureValue = capturedValues.toList()
                        .filter { it.first.output == captureKey }
                        .firstOrNull { it.first.transformation.firstOrNull()?.key == transformKey }
                    captureValue?.second
                }
            }
        }.toFloatArray()
        // Only the first transformation is applied. A missing transformation, or one that throws,
        // gives 0f, which is then validated like a real value.
        val value = rule.transformation.firstOrNull()?.apply?.runCatching { invoke(input) }
            ?.getOrNull()?.toFloat() ?: 0f
        // A rule without an operator never passes.
        val valid = rule.operator?.validate?.invoke(value, rule.threshold) ?: false
        // When a rule passes, the first passing sub-rule (searched recursively) replaces it as the
        // reported rule. The validity returned is still the parent's own result.
        var result = if (valid) {
            rule.sub_rules?.takeIf { it.isNotEmpty() }?.map { inspectRule(it, analysisResult, capturedValues) }
                ?.firstOrNull { (_, valid) -> valid }?.first
        } else {
            null
        } ?: rule
        return result to valid
    }

    private fun inspectRules(
        analysisResult: Map<String, AnalysisOutput>,
        bitmap: Bitmap
    ): Flow<com.calnevia.live.podium.entity.AnalysisResult> = flow {
        // The Failure is emitted, but evaluation still continues on the empty map, so a stage
        // result follows for the same frame.
        if (analysisResult.isEmpty()) {
            emit(
                com.calnevia.live.podium.entity.AnalysisResult.Failure(
                    IllegalStateException(
                        "Analysis failure"
                    )
                )
            )
        }
        // Updates each capture history from this frame's float output; captures whose output is
        // absent or not a float keep their history and are left out of the result.
        val outputCaptureValues = capturedValues.mapNotNull {
            val captureValue = it.key
            val floatArray = it.value
            val value = analysisResult[captureValue.output]
            val transformation = captureValue.transformation.firstOrNull()
            if (value is AnalysisOutput.FloatOutput) {
                val (transformedValue, values) = when (transformation) {
                    // MIN and MAX keep only the running extreme. For example, a history of [0.4]
                    // and a new MAX value of 0.7 store [0.7] and report 0.7.
                    Transformation.MAX, Transformation.MIN -> {
                        val newValue = if (floatArray.isEmpty()) {
                            value.data
                        } else {
                            transformation!!.apply!!.invoke(floatArray + value.data).toFloat()
                        }
                        (newValue to floatArrayOf(newValue))
                    }
                    // The mean variants keep the last `length` values plus the new one. For
                    // example, with length 3, a history of [1,2,3] and a new 5 store [1,2,3,5] and
                    // report that transformation over four values; the next frame keeps [2,3,5]
                    // plus its own value.
                    Transformation.MEAN -> {
                        val newValue = (floatArray.takeLast(captureValue.length) +
                                value.data).toFloatArray()
                        (transformation!!.apply!!.invoke(newValue)).toFloat() to newValue
                    }
                    Transformation.MEAN_STRONG -> {
                        val newValue = (floatArray.takeLast(captureValue.length) +
                                value.data).toFloatArray()
                        (transformation!!.apply!!.invoke(newValue)).toFloat() to newValue
                    }
                    Transformation.WEIGHTED_MEAN -> {
                        val newValue = (floatArray.takeLast(captureValue.length) +
                                value.data).toFloatArray()
                        (transformation!!.apply!!.invoke(newValue)).toFloat() to newValue
                    }
                    else -> (floatArray.firstOrNull() ?: 0f) to floatArray
                }

                capturedValues[captureValue] = values
                captureValue to transformedValue
            } else return@mapNotNull null
        }.toMap()
        val isOneShot = action == PureLiveAction.OneShot
        when (mode) {
            // While preparing, only the START stage is checked, and face-position hints are
            // journaled until capture starts.
            Mode.PREPARING -> {
                val (callback, rule) = inspectRulesForStage(
                    StageType.START,
                    analysisResult,
                    outputCaptureValues
                )
                if (callback != PodiumCallback.START_CAPTURE) {
                    logFacePositionRecommendation(rule, analysisResult, outputCaptureValues)
                }

                // The branches run in priority order: the alignment timeout beats flare, flare
                // beats no-face, and no-face beats start capture.
                val result = when {

                    faceAlignmentTimeout != null && preparingStartTime > 0 &&
                            (System.currentTimeMillis() - preparingStartTime) > faceAlignmentTimeout ->
                        com.calnevia.live.podium.entity.AnalysisResult.PreparingTimeOut

                    callback == PodiumCallback.FLARE_IF_NO_FACE_AND_DARK ->
                        com.calnevia.live.podium.entity.AnalysisResult.Flare

                    callback == PodiumCallback.DELETE_IF_NO_FACE ->
                        com.calnevia.live.podium.entity.AnalysisResult.NoFace

                    callback == PodiumCallback.START_CAPTURE -> {
                        setMode(Mode.STARTED)
                        if (isOneShot) {
                            // OneShot keeps the frame that began capture so RETURN_LAST_FRAME can
                            // hand it back later.
                            savedFrameBitmap = bitmap
                        }

                        com.calnevia.live.podium.entity.AnalysisResult.StartCapture
                    }

                    else -> rule?.hintOutput ?: com.calnevia.live.podium.entity.AnalysisResult.NoAction
                }

                emit(result)
            }

            else -> {
                // Once started, the RESET stage runs on every frame. A restart or no-face callback
                // has already called reset(), so the mode is PREPARING again when this result is
                // emitted.
                val (callback, rule) = inspectRulesForStage(
                    StageType.RESET,
                    analysisResult,
                    outputCaptureValues
                )

                val result = when {
                    callback == PodiumCallback.FLARE_IF_NO_FACE_AND_DARK ->
                        com.calnevia.live.podium.entity.AnalysisResult.Flare

                    callback == PodiumCallback.DELETE_IF_NO_FACE
                            || callback == PodiumCallback.RESTART -> {
                        logRestartAction(
                            action,
                            rule,
                            analysisResult,
                            outputCaptureValues
                        )
                        com.calnevia.live.podium.entity.AnalysisResult.Restart(rule)
                    }
                    callback == PodiumCallback.RETURN_LAST_FRAME ->
                        savedFrameBitmap?.let { com.calnevia.live.podium.entity.AnalysisResult.OneShotSuccess(it) }
                            ?: com.calnevia.live.podium.entity.AnalysisResult.NoAction

                    // In SUCCESS, the gesture is not checked again; the code only waits for
                    // timeToEndTarget before reporting Success.
                    mode == Mode.SUCCESS ->
                        if (actionStartTime + actionDuration -
                            System.currentTimeMillis() < timeToEndTarget
                        ) {
                            com.calnevia.live.podium.entity.AnalysisResult.Success
                        } else {
                            com.calnevia.live.podium.entity.AnalysisResult.NoAction
                        }

                    else -> {
                        val isTimeLimitReached = System.currentTimeMillis() -
                                actionStartTime > actionDuration
                        // The GESTURE stage decides the result only when no reset callback applied
                        // and the action has not yet succeeded.
                        val (gestureCallback, _) = inspectRulesForStage(
                            StageType.GESTURE,
                            analysisResult,
                            outputCaptureValues
                        )
                        when (gestureCallback) {

                            PodiumCallback.SAVE_LAST_FRAME -> {
                                savedFrameBitmap = bitmap
                                com.calnevia.live.podium.entity.AnalysisResult.NoAction
                            }

                            PodiumCallback.IF_TIME_LIMIT_RETURN_SAVED_FRAME ->
                                if (isTimeLimitReached && savedFrameBitmap != null) {
                                    com.calnevia.live.podium.entity.AnalysisResult.OneShotSuccess(savedFrameBitmap!!)
                                } else {
                                    com.calnevia.live.podium.entity.AnalysisResult.NoAction
                                }

                            PodiumCallback.GESTURE_SUCCESS -> {
                                // Scan never finishes early: a passing gesture counts only after
                                // the full duration has passed.
                                if (action == PureLiveAction.Scan && !isTimeLimitReached) {
                                    com.calnevia.live.podium.entity.AnalysisResult.NoAction
                                } else {
                                    logGestureSuccess(action, analysisResult, outputCaptureValues)
                                    // Entering SUCCESS keeps actionStartTime, so the timing of the
                                    // final Success is still measured from the start of the
                                    // action.
                                    setMode(Mode.SUCCESS)
                                    if (isOneShot) {
                                        com.calnevia.live.podium.entity.AnalysisResult.OneShotSuccess(bitmap)
                                    } else {
                                        com.calnevia.live.podium.entity.AnalysisResult.GestureSuccess
                                    }
                                }
                            }

                            // Timeout
                            else -> if (isTimeLimitReached)
                                com.calnevia.live.podium.entity.AnalysisResult.ActionTimeOut
                            else
                                com.calnevia.live.podium.entity.AnalysisResult.NoAction
                        }
                    }
                }
                emit(result)
            }
        }
    }

    private fun logFacePositionRecommendation(
        rule: Rule?,
        analysisResult: Map<String, AnalysisOutput>,
        captureValues: Map<CaptureValue, Float>,
    ) {
        // Consecutive frames that give the same message key are journaled only once.
        if (lastFacePositionRecommendationKey == (rule?.message_key ?: "")) return

        PureLiveLogger.logJournal(
            JournalEntry.Event.ACTION_FACE_POSITION_RECOMMENDATION,
            JournalEntry.Context(
                messageKey = rule?.message_key,
                data = getAnalysisOutputForJournal(analysisResult, captureValues)
            )
        )

        lastFacePositionRecommendationKey = rule?.message_key
    }

    private fun logGestureSuccess(
        action: PureLiveAction,
        analysisResult: Map<String, AnalysisOutput>,
        captureValues: Map<CaptureValue, Float>,
    ) {
        PureLiveLogger.logJournal(
            JournalEntry.Event.ACTION_FINISH,
            JournalEntry.Context(
                action = action.name,
                data = getAnalysisOutputForJournal(analysisResult, captureValues)
            )
        )
    }

    private fun logRestartAction(
        action: PureLiveAction,
        resetRule: Rule?,
        analysisResult: Map<String, AnalysisOutput>,
        captureValues: Map<CaptureValue, Float>,
    ) {
        PureLiveLogger.logJournal(
            JournalEntry.Event.ACTION_RESTART,
            JournalEntry.Context(
                action = action.name,
                messageKey = resetRule?.message_key,
                data = getAnalysisOutputForJournal(analysisResult, captureValues)
            )
        )
    }

    /**
     * Runs the analyzer and records a new best confidence outside PREPARING, timestamped relative
     * to actionStartTime.
     */
    private fun runAnalysis(tfImage: TensorImage): Map<String, AnalysisOutput> {
        val result = podiumAnalyzer.analyzeData(tfImage)
        val currentConfidence = (result[KEY_CONFIDENCE] as? AnalysisOutput.FloatOutput)?.data
        if (currentConfidence != null && currentConfidence > lastBestScore && currentConfidence > bestScoreThreshold && mode != Mode.PREPARING) {
            lastBestScore = currentConfidence
            maxConfidenceTs = System.currentTimeMillis() - actionStartTime
        }
        return result
    }

    private fun setMode(value: Mode) {
        // Re-entering the current mode does nothing, except that PREPARING may be re-entered while
        // preparingStartTime is 0 so that its timer gets stamped.
        if (value != mode || preparingStartTime == 0L) {
            PureLiveLogger.log("PureLiveLivenessSDK", javaClass.simpleName + ": mode changed to: $value")
            // PREPARING stamps its own start and clears the action start. STARTED does the
            // reverse. SUCCESS keeps the existing action start and clears the preparing start.
            val pair = when (value) {
                Mode.PREPARING -> System.currentTimeMillis() to null
                Mode.STARTED -> null to System.currentTimeMillis()
                Mode.SUCCESS -> null to actionStartTime
            }
            preparingStartTime = pair.first ?: 0L
            actionStartTime = pair.second ?: 0L
            mode = value
        }
    }

    /**
     * Stops the analysis pipeline and recycles the saved frame, so a OneShotSuccess already
     * emitted with that bitmap must not be used after this call.
     */
    fun cancel() {
        scope.cancel()
        savedFrameBitmap?.recycle()
        savedFrameBitmap = null
    }

    internal val inputSize: Size get() = podiumAnalyzer.inputSize

    /**
     * Evaluates every rule of a stage and then picks one callback from its positive or negative
     * action list. This can also reset the inspector as a side effect.
     */
    internal open fun inspectRulesForStage(
        stageType: StageType,
        analysisResult: Map<String, AnalysisOutput>,
        updatedCaptureValues: Map<CaptureValue, Float>
    ): Pair<PodiumCallback?, Rule?> {
        val stage = getCurrentStage(stageType)
        val results = stage.rules.map { rule ->
            inspectRule(rule, analysisResult, updatedCaptureValues)
        }
        val (callbacks, rule) = when (stage.operation) {
            UnionOperator.AND -> {
                // AND: any failing rule selects the negative actions; otherwise the positive ones
                // apply. No rule is reported either way, so PREPARING falls back to NoAction
                // instead of a hint.
                results.firstOrNull { (_, valid) -> !valid }?.let { stage.actions.negative to null }
                    ?: (stage.actions.positive to null)
            }
            // OR: the first passing rule selects the positive actions and is reported together
            // with its resolved sub-rule; if no rule passes, the negative actions apply and no
            // rule is reported.
            UnionOperator.OR -> {
                results.firstOrNull { (_, valid) -> valid }
                    ?.let { stage.actions.positive to it.first } ?: (stage.actions.negative to null)
            }
        }
        // Flare and no-face apply only when the chosen actions list them and the rule with that
        // exact message key passed. After those come RESTART, then START_CAPTURE, then the first
        // listed action.
        val callback = if (callbacks.contains(PodiumCallback.FLARE_IF_NO_FACE_AND_DARK) &&
            results.firstOrNull { (rule, _) -> rule.message_key == "no_face_and_dark" }?.second == true
        ) {

            PodiumCallback.FLARE_IF_NO_FACE_AND_DARK
        }

        else if (callbacks.contains(PodiumCallback.DELETE_IF_NO_FACE) &&
            results.firstOrNull { (rule, _) -> rule.message_key == "no_face" }?.second == true
        ) {

            PodiumCallback.DELETE_IF_NO_FACE
        }

        else if (callbacks.contains(PodiumCallback.RESTART)) {
            PodiumCallback.RESTART
        }

        else if (callbacks.contains(PodiumCallback.START_CAPTURE)) {
            PodiumCallback.START_CAPTURE
        }
        else {
            callbacks.firstOrNull()
        }
        // Clears capture histories and the confidence record and returns to PREPARING before the
        // caller acts on the callback.
        if (callback == PodiumCallback.DELETE_IF_NO_FACE || callback == PodiumCallback.RESTART) {
            reset()
        }
        return callback to rule
    }

    /**
     * Returns to the preparing state and clears capture histories and the best-confidence record,
     * which also starts the preparing timer.
     */
    fun reset() {
        resetCaptureValues()
        maxConfidenceTs = 0L
        lastBestScore = -1f
        setMode(Mode.PREPARING)
    }

    /**
     * Splits each capture definition into one entry per transformation, so every key has a single
     * transformation. Each entry's history is set to an empty array.
     */
    protected fun resetCaptureValues() {
        currentCaptureValues
            .map {
                val transformations = it.transformation
                transformations.map { tr ->
                    it.copy(transformation = listOf(tr))
                }
            }
            .flatten()
            .forEach {
                capturedValues[it] = floatArrayOf()
            }
    }

    /**
     * Each call launches a short coroutine; the channel keeps only the newest image that has not
     * been consumed.
     */
    fun submitImage(tfImage: TensorImage) = scope.launch {
        input.send(tfImage)
    }

    enum class Mode {
        PREPARING,
        STARTED,
        SUCCESS
    }

    enum class StageType { START, RESET, GESTURE }

    /**
     * All durations are in milliseconds.
     */
    companion object {
        const val KEY_CONFIDENCE = "confidence"
        private const val DEFAULT_ACTION_DURATION = 5000
        private const val DEFAULT_ONE_SHOT_DURATION = 500
        const val DEFAULT_SELFIE_DURATION = 700
        private const val DEFAULT_TIME_TO_END_TARGET = 2000
    }
}
