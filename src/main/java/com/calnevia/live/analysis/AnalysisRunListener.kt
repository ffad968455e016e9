package com.calnevia.live.analysis

import com.calnevia.live.analysis.entity.RequestResult
import com.calnevia.live.exceptions.PureLiveException

/**
 * Internal implementation of AnalysisRequest.AnalysisListener that delegates success, error, and status events
 * to user-provided callbacks.
 */
internal class AnalysisRunListener(
    val errorListener: (Exception) -> Unit,
    val resultListener: (RequestResult) -> Unit,
    val onStatusUpdateListener: ((AnalysisRequest.AnalysisStatus) -> Unit)?,
) :
    AnalysisRequest.AnalysisListener {
    /**
     * Called when the analysis process encounters an error.
     * Forwards the error to the [errorListener] callback.
     * @param error The error that occurred.
     */
    override fun onError(error: PureLiveException) {
        // Each event is passed straight to its callback. This class does no thread switching of
        // its own; threading depends on whoever calls it.
        errorListener(error)
    }

    /**
     * Called when the status of the analysis request changes.
     * Only forwards the status change if an [onStatusUpdateListener] has been set.
     * @param status The new status of the analysis.
     */
    override fun onStatusChange(status: AnalysisRequest.AnalysisStatus) {
        // When no status callback was given, status changes are dropped without any error.
        onStatusUpdateListener?.invoke(status)
    }

    /**
     * Called when the analysis process successfully completes.
     * Forwards the result to the [resultListener] callback.
     * @param result The result of the analysis request.
     */
    override fun onSuccess(result: RequestResult) {
        resultListener(result)
    }
}
