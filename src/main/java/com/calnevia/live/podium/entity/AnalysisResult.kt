/*
 * Lists the outcomes an analysis can report: data classes for hints, restarts, failures and
 * one-shot bitmaps, and singleton objects for outcomes that carry no data.
 */
package com.calnevia.live.podium.entity

import android.graphics.Bitmap
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.calnevia.live.customization.Icon

@Keep
sealed class AnalysisResult {

    data class Hint(
        @StringRes val messageResId: Int,
        val icon: Icon? = null
    ) : AnalysisResult()

    /**
     * The constructor and rule are internal, so only code in this module can create a Restart or
     * read its rule.
     */
    data class Restart internal constructor(
        internal val rule: Rule? = null
    ) : AnalysisResult()

    data class Failure(
        val throwable: Throwable
    ) : AnalysisResult()

    data class OneShotSuccess(
        val bitmap: Bitmap,
    ) : AnalysisResult()

    object NoFace : AnalysisResult()

    object StartCapture : AnalysisResult()

    object Success : AnalysisResult()

    object GestureSuccess : AnalysisResult()

    object Flare : AnalysisResult()

    object PreparingTimeOut : AnalysisResult()

    object ActionTimeOut : AnalysisResult()

    object NoAction : AnalysisResult()
}
