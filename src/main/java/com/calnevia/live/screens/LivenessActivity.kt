package com.calnevia.live.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewPropertyAnimator
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAction
import com.calnevia.live.customization.Icon
import com.calnevia.live.customization.UICustomization
import com.calnevia.live.databinding.ActivityActionBinding
import com.calnevia.live.screens.presentation.LivenessMVPContract
import com.calnevia.live.screens.presentation.LivenessPresenterFactory

/**
 * The liveness screen. It runs the actions it is started with and returns the recorded media in
 * PureLiveLivenessSDK.Extra.EXTRA_MEDIA_RESULT, or a result code with EXTRA_ERROR_MESSAGE.
 */
class LivenessActivity : AppCompatActivity(), LivenessAndroidView {

    override val activity: Activity get() = this
    override val context: Context get() = this
    override val customization: UICustomization get() = PureLiveLivenessSDK.config.customization
    /**
     * Read from the intent on first use; a missing extra gives an empty list.
     */
    override val actions: List<PureLiveAction> by lazy {
        intent.getParcelableArrayListExtra<PureLiveAction>(PureLiveLivenessSDK.Extra.EXTRA_ACTIONS).orEmpty()
    }
    /**
     * A value in the intent wins; the SDK config only supplies the default.
     */
    override val allowDebugVisualization: Boolean by lazy {
        intent.getBooleanExtra(
            PureLiveLivenessSDK.Extra.EXTRA_ALLOW_DEBUG_VISUALIZATION,
            PureLiveLivenessSDK.config.allowDebugVisualization
        )
    }
    override val localeContext: Context by lazy {
        // With no configured locale the activity itself serves as the context.
        val locale = PureLiveLivenessSDK.config.locale ?: return@lazy this
        // Works on a copy of the configuration, so the activity's own resources keep their locale.
        createConfigurationContext(Configuration(resources.configuration).apply { setLocale(locale) })
    }
    override var presenter: LivenessMVPContract.Presenter? = null
    override var scanAnimator: ViewPropertyAnimator? = null
    override var currentIcon: Icon? = null
    override var lowLightWasDetected: Boolean = false
    override var binding: ActivityActionBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBinding = ActivityActionBinding.inflate(layoutInflater)
        binding = actionBinding
        setContentView(actionBinding.root)
        // binding is assigned first, before the presenter is made and before initView and
        // initPreview use it.
        presenter = LivenessPresenterFactory.create(this, lifecycleScope)
        actionBinding.initView()
        actionBinding.initPreview()
        presenter?.startLiveness(this, actions)
    }

    override fun onDestroy() {
        // The presenter is released before super.onDestroy, while the activity is still intact.
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun finish(resultCode: Int, errorMessage: String?, mediaList: Array<PureLiveAbstractMedia>?) {
        val data = Intent()
            .putExtra(PureLiveLivenessSDK.Extra.EXTRA_RESULT_CODE, resultCode)
            .putExtra(PureLiveLivenessSDK.Extra.EXTRA_ERROR_MESSAGE, errorMessage)
        // Media is added only when there is a list; code and message are always put.
        mediaList?.let { data.putExtra(PureLiveLivenessSDK.Extra.EXTRA_MEDIA_RESULT, it) }
        // setResult must come before finish() for the caller to receive this data.
        setResult(resultCode, data)
        finish()
    }

    companion object {
        @JvmStatic
        fun createStartIntent(context: Context, actions: List<PureLiveAction>): Intent =
            Intent(context, LivenessActivity::class.java)
                .putParcelableArrayListExtra(PureLiveLivenessSDK.Extra.EXTRA_ACTIONS, ArrayList(actions))
    }
}
