/*
 * Adapts the liveness screen to the AndroidX Activity Result API. The launch intent comes from
 * PureLiveLivenessSDK, and the returned code and intent are mapped onto a LivenessResult.
 */
package com.calnevia.live.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.calnevia.live.core.model.PureLiveAction

class LivenessResultContract : ActivityResultContract<List<PureLiveAction>, LivenessResult>() {

    override fun createIntent(context: Context, actions: List<PureLiveAction>): Intent {
        return PureLiveLivenessSDK.createStartIntent(actions)
    }

    /**
     * Any code other than RESULT_OK and the two codes named below, including unknown ones, becomes
     * Error, with the message read from the intent.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): LivenessResult {
        return when (resultCode) {
            Activity.RESULT_OK -> {
                val livenessResult = PureLiveLivenessSDK.getResultFromIntent(intent)
                // An empty media list is reported as null, so Success(null) covers both a missing
                // result and an empty one.
                LivenessResult.Success(livenessResult?.takeIf { it.isNotEmpty() })
            }

            PureLiveLivenessResultCode.USER_CLOSED_LIVENESS -> LivenessResult.UserClosed

            PureLiveLivenessResultCode.FACE_ALIGNMENT_TIMEOUT -> LivenessResult.Timeout

            else -> LivenessResult.Error(
                resultCode,
                PureLiveLivenessSDK.getErrorFromIntent(intent)
            )
        }
    }
}
