package com.fenvabex.mfl.face.command

import android.os.Handler
import android.os.Looper

import androidx.annotation.Keep

import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.liveness.LivenessCheck
import com.fenvabex.mfl.face.model.EFRSDKResponseData
import com.fenvabex.mfl.face.model.Feedback
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.model.LivenessCheckState
import com.fenvabex.mfl.face.model.ProcessStatus
import com.fenvabex.mfl.face.util.Assertions
import com.fenvabex.mfl.face.util.Logger

import java.util.Timer
import java.util.TimerTask

/**
 * Handles feedback from liveness check process
 */

@Keep
class ExecutionFeedback(private val executionCommand: ExecutionCommand) {

    private var countdownTimer: Timer? = null
    /**
     * In seconds. It is read only when the timer is scheduled, so setFeedbackWaitTime must come
     * before startFeedbackWaitTimer to take effect.
     */
    private var feedbackTimeout = 200
    private var isTimerCancelled = false
    private var executionInternalCallback: SDK.ExecutionCallback? = null
    private var executionFeedbackHandler: ExecutionFeedbackHandler? = null

    /**
     *Start the countdownTimer.
     */
    fun startFeedbackWaitTimer() {

        Logger.debug("startFeedbackWaitTimer() invoked.")

        isTimerCancelled = false
        countdownTimer = Timer()
        // The delay is converted to milliseconds, so the default of 200 s gives 200000 ms.
        countdownTimer!!.schedule(object : TimerTask() {
            override fun run() {

                Logger.debug("startFeedbackWaitTimer(): TIMER STOPPED.")

                // A task already running is not stopped by cancel(), so this flag also keeps a
                // late run from reporting a timeout.
                if (!isTimerCancelled) {

                    // Handle the timeout on the main thread
                    val mainHandler = Handler(Looper.getMainLooper())
                    // TimerTask runs on the Timer's own thread, so the timeout handling is posted
                    // to the main looper.
                    mainHandler.post { onFeedbackTimeout() }
                }
            }
        }, feedbackTimeout.toLong() * 1000)
    }


    /**
     * Stops the countdownTimer and processes the liveness response.
     */
    fun execute(livenessResponseData: EFRSDKResponseData) {

        Logger.debug("ExecutionFeedback.execute() invoked from client application.")

        isTimerCancelled = true
        // Requires startFeedbackWaitTimer to have run first, or the !! throws.
        countdownTimer!!.cancel()

        // The callback set through setExecutionInternalCallback must be an
        // SDK.ExecutionCallbackImpl for the cast below.
        val finalResp = executionCommand.processLivenessResult(livenessResponseData.data)

        // Once the liveness result processing is done, send the feedback to client application.
        (executionInternalCallback as SDK.ExecutionCallbackImpl).onExecutionCompleted(finalResp)
    }

    fun setExecutionInternalCallback(executionInternalCallback: SDK.ExecutionCallback) {
        this.executionInternalCallback = executionInternalCallback
    }

    /**
     * Customize feedback wait time.
     */
    fun setFeedbackWaitTime(timerInterval: Int) {

        Logger.debug("ExecutionFeedback.setFeedbackWaitTime() invoked with timeout:$timerInterval Seconds.")

        // Clamp the interval to between 30 and 255 seconds.
        if (timerInterval < 30)
            // For example, 10 becomes 30 and 300 becomes 255.
            feedbackTimeout = 30
        else if (timerInterval > 255)
            feedbackTimeout = 255
        else
            feedbackTimeout = timerInterval
    }

    /**
     * Set the execution feedback handler.
     *
     * @param handler ExecutionFeedbackHandler
     */
    fun setHandler(handler: ExecutionFeedbackHandler) {
        this.executionFeedbackHandler = handler
    }

    /**
     * Get the execution feedback handler
     *
     * @return The SDK execution feedback handler
     */
    fun getExecutionFeedbackHandler(): ExecutionFeedbackHandler? {
        return this.executionFeedbackHandler
    }

    private fun onFeedbackTimeout() {
        val executionCallback = executionInternalCallback as SDK.ExecutionCallbackImpl

        // The shared result is marked failed with a server-timeout warning before any handler sees
        // it.
        SDK.getInstance().result.bestFaceResult.portraits.clear()
        SDK.getInstance().result.lastWarningMessage = arrayOf(FeedbackMessage.SERVER_TIMEOUT)
        SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED

        val feedbackBuilder = Feedback.newFeedback()
        val processingLivenessChecks = SDK.getInstance().liveness.processingLivenessChecks
        val livenessCheck: LivenessCheck? = if (processingLivenessChecks != null && processingLivenessChecks.isNotEmpty())
            processingLivenessChecks[0].code
        else
            null
        if (!Assertions.assertionsOff && processingLivenessChecks == null)
            throw AssertionError()

        // The check state is only set when at least one processing liveness check exists.
        if (processingLivenessChecks!!.isNotEmpty()) {
            val timeoutSec = processingLivenessChecks[0].timeoutSec
            val state = LivenessCheckState(livenessCheck, timeoutSec, timeoutSec.toFloat(), ProcessStatus.TIMEOUT)
            feedbackBuilder.livenessCheckState = state
        }
        val feedback = feedbackBuilder.build()
        SDK.getInstance().feedbackHandler.onFeedback(feedback)

        // Notify the timeout to the client application.
        if (SDK.getInstance().completionHandler != null) {
            SDK.getInstance().completionHandler.onCompleted(SDK.getInstance().result)
            // Cleared after the call so the completion handler is notified at most once.
            SDK.getInstance().completionHandler = null
        } else {
            Logger.debug("ExecutionInternalCallback-> onExecutionFeedbackTimeout(): completionHandler is null!")
        }

        Logger.debug("submitFaceForLivenessCheck(onExecutionFeedbackTimeout)-> face liveness result sent to client application.")
        Logger.flush(executionCallback.sdk.context)
    }

    /**
     * The handler interface to set a controller for receiving feedback.
     */
    @Keep
    interface ExecutionFeedbackHandler {
        /**
         * The callback handler for feedback
         */
        fun onExecutionFeedback(feedbackJSON: String)
    }


}
