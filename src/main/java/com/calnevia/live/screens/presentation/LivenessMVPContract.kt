/*
 * Defines the two-way contract between the liveness screen and its presenter: the presenter is
 * bound to the screen's layout binding and context, then starts, restarts or stops a list of
 * liveness actions. The view receives callbacks for hints, face bounds, fit state, scan state, low
 * light and logs. Because the view is a LifecycleOwner, presenter work can follow the screen's
 * lifecycle.
 */
package com.calnevia.live.screens.presentation

import android.content.Context
import android.graphics.RectF
import android.util.Size
import androidx.lifecycle.LifecycleOwner
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAction
import com.calnevia.live.customization.Icon
import com.calnevia.live.databinding.ActivityActionBinding

interface LivenessMVPContract {
    interface Presenter {
        var previewSize: Size?
        var shutDowned: Boolean

        fun bind(binding: ActivityActionBinding, context: Context)
        fun startLiveness(context: Context, actions: List<PureLiveAction>)
        fun restartCurrentAction()
        fun stopLiveness()
        fun switchDebugVisualization(allow: Boolean)
        fun onDestroy()
    }

    interface View : LifecycleOwner {
        val context: Context?
        fun showActionTimeoutDialog()
        fun updateFrameRelativeHeight(relativeHeight: Float)
        fun stopScan()
        fun startScan()
        fun updateHint(messageResId: Int, icon: Icon? = null)
        fun updateLogText(log: String)
        fun lowLightDetected(level: Float)
        fun updateBounds(analyzedSize: Size, boundingBox: RectF)
        fun setFaceFitted(value: Boolean)
        /**
         * Ends the screen with a result code; the captured media and the error message both
         * default to null, so a caller can pass either one or neither.
         */
        fun shutDown(
            resultCode: Int,
            result: List<PureLiveAbstractMedia>? = null,
            errorMessage: String? = null,
        )
    }
}
