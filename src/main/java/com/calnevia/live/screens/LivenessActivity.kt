package com.calnevia.live.screens

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.model.PureLiveAction

/**
 * The liveness screen. It runs the actions it is started with and returns the recorded media in
 * PureLiveLivenessSDK.Extra.EXTRA_MEDIA_RESULT, or a result code with EXTRA_ERROR_MESSAGE.
 */
class LivenessActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun createStartIntent(context: Context, actions: List<PureLiveAction>): Intent =
            Intent(context, LivenessActivity::class.java)
                .putParcelableArrayListExtra(PureLiveLivenessSDK.Extra.EXTRA_ACTIONS, ArrayList(actions))
    }
}
