/*
 * Runs the view side of a liveness check as an interface whose default methods act on a
 * host-supplied activity, view binding, customization and presenter. initView styles the screen
 * from UICustomization and license flags, and initPreview passes the binding to the presenter. The
 * presenter then calls the overridden View methods to update hints and icons, face bounds, frame
 * size, low-light handling and the scan animation. State shared across these calls lives in the
 * implementer (binding, currentIcon, scanAnimator, lowLightWasDetected), and most methods return
 * early or skip work when binding or activity is null. shutDown reaches finish only while the
 * presenter exists and its shutDowned flag is still false.
 */
package com.calnevia.live.screens

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.util.Size
import android.util.TypedValue
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import androidx.core.widget.addTextChangedListener

import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.calnevia.live.R
import com.calnevia.live.core.PureLiveLivenessResultCode
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAction
import com.calnevia.live.customization.Icon
import com.calnevia.live.customization.Image
import com.calnevia.live.customization.Orientation
import com.calnevia.live.customization.UICustomization
import com.calnevia.live.databinding.ActivityActionBinding
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.screens.presentation.LivenessMVPContract
import com.calnevia.live.utils.flipHorizontal
import com.calnevia.live.utils.mapToPreview
import com.calnevia.live.utils.toDp
import com.calnevia.live.utils.toIntDp
import com.calnevia.live.utils.toPx

internal interface LivenessAndroidView : LivenessMVPContract.View {

    /**
     * Every use goes through a safe call, so with a null activity the brightness ramp, the log
     * screen and shutDown's finish are all skipped.
     */
    val activity: Activity?

    val customization: UICustomization

    /**
     * Only the action names are read, for the CHECK_FINISH journal entry written in shutDown.
     */
    val actions: List<PureLiveAction>

    /**
     * Gates the version-label tap that toggles debug visualization; when false the tap does
     * nothing.
     */
    val allowDebugVisualization: Boolean

    /**
     * Preferred source of localized text: getLocalizedString falls back to context, but updateHint
     * reads only this one, so a null here leaves the hint text null and therefore hidden.
     */
    val localeContext: Context?

    var presenter: LivenessMVPContract.Presenter?

    var scanAnimator: ViewPropertyAnimator?

    var currentIcon: Icon?

    var lowLightWasDetected: Boolean

    /**
     * Nullable so callbacks arriving after teardown do nothing; methods either return early or
     * chain safe calls on it.
     */
    var binding: ActivityActionBinding?

    fun finish(
        resultCode: Int,
        errorMessage: String?,
        mediaList: Array<PureLiveAbstractMedia>?
    )

    /**
     * Styles every static part of the screen; it has to run on the inflated binding before
     * presenter callbacks start changing hint text and layout.
     */
    fun ActivityActionBinding.initView() {
        initToolbar(this)
        initCenterHint(this)
        initLicenseLogo(this)
        initVersionText(this)
        initViewLog(this)
        initAntiScam()
    }

    fun ActivityActionBinding.initAntiScam() {
        // Without anti-scam customization the banner keeps its layout defaults;
        // updateFrameRelativeHeight checks the same field before it reveals the banner.
        val antisCamCustomization = customization.antiScamCustomization ?: return
        antisCamCustomization.textStyle?.let {
            TextViewCompat.setTextAppearance(tvAntiscam, it)
        }

        tvAntiscam.text = antisCamCustomization.textMessage
        tvAntiscam.setTextColor(
            antisCamCustomization.textColor.getColor(
                context = root.context,
                alpha = antisCamCustomization.textAlpha
            )
        )

        antisCamCustomization.textFont?.let {
            tvAntiscam.typeface =
                ResourcesCompat.getFont(root.context, it)
        }

        antisCamCustomization.textSize?.let {
            tvAntiscam.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat())
        }

        // The background is a rounded GradientDrawable whose radius goes through toDp with the
        // root context and whose fill carries the configured opacity.
        llAntiscam.background = GradientDrawable().apply {
            cornerRadius = antisCamCustomization.cornerRadius.toDp(root.context)
            color = ColorStateList.valueOf(
                antisCamCustomization.backgroundColor.getColor(
                    context = root.context,
                    alpha = antisCamCustomization.backgroundOpacity
                )
            )
        }
        // KeyPath("**") matches every layer of the Lottie composition; runCatching swallows any
        // failure here, leaving the flash in its built-in colours while the earlier styling stays
        // applied.
        runCatching {
            lottieAntiscam.addValueCallback(
                KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                LottieValueCallback(
                    SimpleColorFilter(
                        antisCamCustomization.flashColor
                            .getColor(root.context)
                    )
                )
            )
        }
    }

    /**
     * Does nothing when no presenter is attached.
     */
    fun ActivityActionBinding.initPreview() {
        presenter?.bind(this, root.context)
    }

    /**
     * Builds a context from the application context with the current configuration copied and
     * uiMode overwritten to night-off. It then repaints the frame view, title, close button and
     * version label with the colours of a default UICustomization resolved in that context, and
     * paints the toolbar and status bar white.
     */
    private fun forceLightMode() {
        val context = context ?: return
        val customization = UICustomization()
        val configuration = context.applicationContext
        val lightModeContext = configuration.createConfigurationContext(
            Configuration(context.resources.configuration).apply {
                uiMode = Configuration.UI_MODE_NIGHT_NO
            }
        )

        binding?.frameView?.forceLightMode(lightModeContext)

        binding?.tvTitle?.setTextColor(
            customization.toolbarCustomization.titleColor.getColor(
                lightModeContext
            )
        )
        binding?.ibClose?.imageTintList = ColorStateList.valueOf(
            customization.toolbarCustomization.closeButtonColor.getColor(
                lightModeContext
            )
        )
        binding?.versionText?.setTextColor(
            customization.versionLabelCustomization.textColor.getColor(
                lightModeContext
            )
        )

        binding?.toolbar?.setBackgroundColor(context.resources.getColor(R.color.white))
        binding?.statusBar?.setBackgroundColor(context.resources.getColor(R.color.white))
    }

    /**
     * Returns null only when both localeContext and context are null.
     */
    private fun getLocalizedString(stringRes: Int): String? {
        return localeContext?.getString(stringRes) ?: context?.getString(stringRes)
    }

    private fun initCenterHint(actionBinding: ActivityActionBinding) {
        val localCustomization = customization.centerHintCustomization
        TextViewCompat.setTextAppearance(actionBinding.centerHint, localCustomization.textStyle)
        // Visibility follows the text: any update to null or empty text hides the hint and any
        // non-empty text shows it, so callers never toggle it directly.
        actionBinding.centerHint.addTextChangedListener(
            onTextChanged = { _, _, _, _ -> },
            beforeTextChanged = { _, _, _, _ -> },
            afterTextChanged = { text: Editable? ->
                actionBinding.centerHint.isVisible = !text.isNullOrEmpty()
            }
        )
        actionBinding.centerHint.setTextColor(
            localCustomization.textColor.getColor(
                context = actionBinding.root.context,
                alpha = localCustomization.textAlpha
            )
        )
        actionBinding.centerHint.background = GradientDrawable().apply {
            cornerRadius =
                localCustomization.backgroundCornerRadius.toDp(actionBinding.root.context)
            color = ColorStateList.valueOf(
                localCustomization.backgroundColor.getColor(
                    context = actionBinding.root.context,
                    alpha = localCustomization.backgroundOpacity
                )
            )
        }
        localCustomization.textFont?.let {
            actionBinding.centerHint.typeface =
                ResourcesCompat.getFont(actionBinding.root.context, it)
        }

        localCustomization.textSize?.let {
            actionBinding.centerHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat())
        }
        // Defaults to 45 percent of the root height when no vertical position is configured.
        setCenterHintPosition(
            actionBinding,
            customization.centerHintCustomization.verticalPosition ?: 45
        )
    }

    /**
     * Three outcomes: the logo is hidden when the license disallows it; the custom size and image
     * are used only when the license allows a custom logo and one is configured; in every other
     * case the default logo drawable is shown.
     */
    private fun initLicenseLogo(actionBinding: ActivityActionBinding) {
        val logoCustomization = customization.logoCustomization
        if (PureLiveLivenessSDK.licenseManager.isLogoVisible()) {
            if (PureLiveLivenessSDK.licenseManager.showCustomLogo && logoCustomization != null) {
                actionBinding.logo.isVisible = true
                logoCustomization.size.let { size ->
                    actionBinding.logo.updateLayoutParams {
                        // Configured sizes are converted to pixels with toIntDp against the root
                        // context.
                        height = size.height.toIntDp(actionBinding.root.context)
                        width = size.width.toIntDp(actionBinding.root.context)
                    }
                }
                logoCustomization.image.let { image ->
                    when (image) {
                        is Image.Drawable -> actionBinding.logo.setImageResource(image.resource)
                        is Image.Bitmap -> actionBinding.logo.setImageBitmap(image.bitmap)
                    }
                }
            } else {
                actionBinding.logo.isVisible = true
                actionBinding.logo.setImageResource(R.drawable.pl_default_logo)
            }
        } else actionBinding.logo.isVisible = false
    }

    private fun initToolbar(actionBinding: ActivityActionBinding) {
        val localCustomization = customization.toolbarCustomization

        // 13: the check was interrupted by the user
        actionBinding.ibClose.setOnClickListener { shutDown(13) }
        localCustomization.closeButtonIcon?.let {
            actionBinding.ibClose.setImageResource(it)
        }
        actionBinding.ibClose.imageTintList = ColorStateList.valueOf(
            localCustomization.closeButtonColor.getColor(actionBinding.root.context)
        )
        localCustomization.titleSize?.let {
            actionBinding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat())
        }
        localCustomization.titleFont?.let {
            actionBinding.tvTitle.typeface =
                ResourcesCompat.getFont(actionBinding.root.context, it)
        }
        actionBinding.tvTitle.setTextColor(
            localCustomization.titleColor.getColor(
                actionBinding.root.context,
                alpha = localCustomization.titleAlpha
            )
        )
        actionBinding.tvTitle.text = localCustomization.titleText
        // Only the centring rule is removed, so the title falls back to whatever other layout
        // rules it has.
        if (!localCustomization.isTitleCentered) {
            actionBinding.tvTitle.updateLayoutParams<RelativeLayout.LayoutParams> {
                removeRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        // The status bar and toolbar get the same colour and alpha, so the top area reads as one
        // strip.
        val topBarColor = localCustomization.backgroundColor
            .getColor(actionBinding.root.context, localCustomization.backgroundAlpha)
        actionBinding.statusBar.setBackgroundColor(topBarColor)
        actionBinding.toolbar.setBackgroundColor(topBarColor)
    }

    private fun initVersionText(actionBinding: ActivityActionBinding) {
        val localCustomization = customization.versionLabelCustomization
        TextViewCompat.setTextAppearance(actionBinding.versionText, localCustomization.textStyle)
        // The label is laid out even when hidden, because its click listener in initViewLog can
        // still be attached.
        actionBinding.versionText.isVisible = PureLiveLivenessSDK.licenseManager.showVersionNumber
        actionBinding.versionText.text = "8.5.2"
        actionBinding.versionText.setTextColor(
            localCustomization.textColor.getColor(
                context = actionBinding.root.context,
                alpha = localCustomization.textAlpha
            )
        )
        localCustomization.textFont?.let {
            actionBinding.versionText.typeface =
                ResourcesCompat.getFont(actionBinding.root.context, it)
        }

        localCustomization.textSize?.let {
            actionBinding.versionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat())
        }
    }

    /**
     * The log button opens LogActivity only while an activity is present; the button itself is
     * shown only while debug visualization is on.
     */
    private fun initViewLog(actionBinding: ActivityActionBinding) {
        actionBinding.viewLog.setOnClickListener {
            activity?.apply {
                startActivity(Intent(this, LogActivity::class.java))
            }
        }
        actionBinding.versionText.setOnClickListener {
            if (allowDebugVisualization) {
                // Each allowed tap flips the flag and mirrors it onto logText and viewLog; for
                // example, off becomes on and both views appear, and the same value is toasted and
                // logged.
                actionBinding.frameView.debugVisualization = !actionBinding.frameView.debugVisualization
                actionBinding.logText.isVisible = actionBinding.frameView.debugVisualization
                actionBinding.viewLog.isVisible = actionBinding.frameView.debugVisualization
                Toast.makeText(
                    context,
                    "Debug Visualization ${actionBinding.frameView.debugVisualization}",
                    Toast.LENGTH_SHORT
                )
                    .show()
                PureLiveLogger.log(
                    "PureLiveLivenessSDK",
                    "Debug Visualization ${actionBinding.frameView.debugVisualization}"
                )
            }
        }
    }

    /**
     * Posted so that it runs after layout; before layout root height is 0, so it falls back to the
     * decor view height and then to 0.
     */
    private fun setCenterHintPosition(actionBinding: ActivityActionBinding, percents: Int) =
        actionBinding.root.post {
            val heightInt =
                actionBinding.root.height.takeIf { it > 0 } ?: activity?.window?.decorView?.height
                ?: 0
            // Sets the hint's top edge: for example 45 percent of a 2000 px root gives y = 900.
            actionBinding.centerHint.y = percents / 100f * heightInt
        }

    /**
     * The hint and light icon update on every call, but the night-mode override, brightness ramp
     * and journal entry happen once, and only while useMainCamera is off.
     */
    override fun lowLightDetected(level: Float) {
        updateHint(
            R.string.action_hint_no_face_and_dark,
            customization.faceFrameCustomization.visualization.icons.lightOn
        )
        if (!lowLightWasDetected && !PureLiveLivenessSDK.config.useMainCamera) {
            // Light mode is forced only when the app's default night mode is not already
            // MODE_NIGHT_NO.
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                forceLightMode()
            }
            // Ramps the window brightness override from its current value up to 1 over 250 ms with
            // deceleration.
            activity?.let { currentActivity ->
                ValueAnimator.ofFloat(
                    currentActivity.window.attributes.screenBrightness,
                    1f
                ).apply {
                    addUpdateListener { animator ->
                        currentActivity.runOnUiThread {
                            // The attributes object is modified and then reassigned, because the
                            // window applies changes to its layout params only when they are set
                            // again.
                            currentActivity.window.attributes =
                                currentActivity.window.attributes.also { windowAttributes ->
                                    windowAttributes.screenBrightness =
                                        animator.animatedValue as Float
                                }
                        }
                    }
                    duration = 250
                    interpolator = DecelerateInterpolator()
                    start()
                }
            }
            // The journal entry records the light-meter level as the brightness of the event.
            PureLiveLogger.logJournal(
                event = JournalEntry.Event.BRIGHTNESS_CHANGED,
                context = JournalEntry.Context(
                    brightness = level
                )
            )
            // Set last, so later low-light reports only refresh the hint.
            lowLightWasDetected = true
        }
    }

    /**
     * The setter runs only when the value actually changes, so repeated reports of the same state
     * leave the frame view untouched.
     */
    override fun setFaceFitted(value: Boolean) {
        binding?.frameView?.apply {
            if (faceFitted != value) {
                faceFitted = value
            }
        }
    }

    /**
     * The OK button has no handler of its own; any dismissal, including OK or back, triggers
     * restartCurrentAction.
     */
    override fun showActionTimeoutDialog() {
        AlertDialog.Builder(context)
            .setTitle(getLocalizedString(R.string.alert_dialog_fail_action_title))
            .setMessage(getLocalizedString(R.string.action_repeat))
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { presenter?.restartCurrentAction() }
            .show()
    }

    /**
     * Returns early when no context exists or when the icon equals currentIcon, so repeated hints
     * do not restart the animation; updateHint clears currentIcon so the same icon can play again
     * later.
     */
    private fun showLottieAnimation(icon: Icon.AnimatedIcon) {
        val context = this.context ?: return
        if (icon == currentIcon) {
            return
        }

        binding?.frameView?.gradientOrientation = icon.orientation
        binding?.apply {
            lottieView.isVisible = true
            val density = context.resources.displayMetrics.density
            // The side length in pixels is animationIconSize multiplied by the screen density
            // converted to Int.
            lottieView.layoutParams?.height =
                customization.hintAnimation.animationIconSize * density.toInt()
            lottieView.layoutParams?.width =
                customization.hintAnimation.animationIconSize * density.toInt()

            // Places the icon inside the frame on the icon's side, centred along that edge. For
            // example, LEFT with frame left 100, centerY 800 and height 200 gives marginStart 100
            // and topMargin 700. Inside the block, width and height are the values just set.
            frameView.frameRect?.let { frameRect ->
                lottieView.updateLayoutParams<RelativeLayout.LayoutParams> {
                    val (marginStart, marginTop) = when (icon._orientation) {
                        Orientation.LEFT -> frameRect.left to (frameRect.centerY() - (height / 2f))
                        Orientation.RIGHT -> (frameRect.right - width) to (frameRect.centerY() - (height / 2f))
                        Orientation.TOP -> (frameRect.centerX() - width / 2f) to frameRect.top
                        Orientation.BOTTOM -> (frameRect.centerX() - width / 2f) to (frameRect.bottom - height)
                    }
                    setMarginStart(marginStart.toInt())
                    topMargin = marginTop.toInt()
                }
                lottieView.setAnimation(icon.animationRes)
                lottieView.repeatMode = LottieDrawable.RESTART
                lottieView.playAnimation()
                // Recorded only after playback starts, which happens only when the frame rectangle
                // is known.
                currentIcon = icon
            }
        }
    }

    override fun shutDown(
        resultCode: Int,
        result: List<PureLiveAbstractMedia>?,
        errorMessage: String?
    ) {
        // The flag is set before the UI-thread work is queued, so concurrent or repeated calls
        // cannot finish twice.
        if (presenter?.shutDowned == false) {
            presenter?.shutDowned = true

            activity?.runOnUiThread {
                // Maps the result code to the text handed to finish. Code 3 uses the caller's
                // message or a generic unknown error; code 5 appends the caller's message to the
                // camera error text; online-license codes pass the caller's message through; any
                // other unmapped code yields null.
                val message = when (resultCode) {
                    3 -> if (errorMessage == null) {
                        getLocalizedString(R.string.unknown_error)
                    } else errorMessage

                    9 -> getLocalizedString(R.string.no_main_camera_error)
                    8 -> getLocalizedString(R.string.no_front_camera_error)
                    10 -> getLocalizedString(R.string.camera_configuration_not_supported)
                    5 -> getLocalizedString(R.string.camera_error) + " $errorMessage"
                    4 -> getLocalizedString(R.string.number_of_attempts_exhausted)
                    else -> if (PureLiveLivenessResultCode.isOnlineLicenseResultCode(resultCode)) {
                        errorMessage
                    } else null
                }
                // The journal message uses its own mapping, separate from the user-facing text,
                // and falls back to the error message or an empty string.
                PureLiveLogger.logJournal(
                    event = JournalEntry.Event.CHECK_FINISH,
                    context = JournalEntry.Context(
                        actions = actions.map { it.name },
                        message = when (resultCode) {
                            -1 -> "Success"
                            13 -> "The check was interrupted by user"
                            12 -> "Face align timeout"
                            4 -> "Attempts exhausted"
                            7 -> "Force closed from application"
                            else -> errorMessage ?: ""
                        }
                    )
                )
                // Only non-null messages are logged, but finish is always called, with a null
                // message when nothing was mapped.
                if (message != null) PureLiveLogger.log("PureLiveLivenessSDK", message)
                finish(resultCode, message, result?.toTypedArray())
            }
        }
    }

    override fun startScan() {

        val binding = binding ?: return
        // Posted so root and hint heights are measured. The hint slides to the bottom in 1 s, the
        // frame flashes, then the same animator moves it to the top in 2 s. After that it clears
        // scanAnimator and, 200 ms later, restores the configured position and shows the
        // intermediate OK hint.
        binding.root.post {
            scanAnimator = binding.centerHint
                .animate()
                .y(binding.root.height - binding.centerHint.measuredHeight.toFloat())
                .setDuration(1000L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    binding.frameView.flash()
                    // y and setDuration return the same ViewPropertyAnimator, so scanAnimator
                    // keeps pointing at the hint's animator with the new target.
                    scanAnimator = scanAnimator?.y(0f)?.setDuration(2000)
                        ?.withEndAction {
                            scanAnimator = null
                            Handler(Looper.getMainLooper()).postDelayed(
                                {
                                    setCenterHintPosition(
                                        binding,
                                        customization.centerHintCustomization.verticalPosition ?: 45
                                    )
                                    binding.centerHint.text =
                                        getLocalizedString(R.string.action_hint_OK_intermediate)
                                },
                                200L
                            )
                        }
                    scanAnimator?.start()
                }
            scanAnimator?.start()
        }
    }

    override fun stopScan() {
        // Cancelling skips the withEndAction steps, so no flash happens and the hint text is not
        // reset; the position is restored explicitly below instead.
        scanAnimator?.cancel()
        binding?.apply {
            setCenterHintPosition(
                this,
                customization.centerHintCustomization.verticalPosition ?: 45
            )
        }
    }

    override fun updateBounds(analyzedSize: Size, boundingBox: RectF) {
        val binding = binding ?: return
        // The analyzed frame scaled to the root height and centred horizontally
        val screenTargetSurface = Rect().apply {
            // Scales the analyzed frame to the root height and centres it. For example, a 480x640
            // frame on a 1080x2160 root gives scale 3.375 and width 1620, so left is -270, right
            // 1350, top 0 and bottom 2160.
            val scaleFactor = binding.root.height / analyzedSize.height.toFloat()
            val targetWidth = (analyzedSize.width * scaleFactor).toInt()
            left = (binding.root.width - targetWidth) / 2
            right = left + targetWidth
            bottom = binding.root.height
        }
        val mappedRect = boundingBox.mapToPreview(
            analyzedSize,
            screenTargetSurface
        )
        // The mapped box is mirrored about the root's horizontal centre before it is handed to the
        // frame view.
        val flippedRect = mappedRect.flipHorizontal(binding.root.width / 2)
        binding.frameView.faceRect = flippedRect
    }

    override fun updateFrameRelativeHeight(relativeHeight: Float) {
        binding?.apply {
            // Posted so frameRect and the banner height reflect the latest layout.
            root.post {
                // Width is three quarters of the reported relative height, for example 0.8 gives
                // 0.6.
                frameView.relativeWidth = relativeHeight.times(3).div(4)

                if (!PureLiveLivenessSDK.config.useMainCamera) {
                    // While useMainCamera is off, the hint is kept 16 units narrower than the
                    // frame.
                    centerHint.maxWidth =
                        (frameView.frameRect.width() - 16.toPx(root.context)).toInt()
                }
                if (customization.antiScamCustomization != null) {
                    // The banner is positioned and started only on the first call that finds it
                    // hidden: its bottom sits 24 units above the frame top. Later calls leave it
                    // in place.
                    if (!llAntiscam.isVisible) {
                        llAntiscam.y = frameView.frameRect.top -
                                24.toDp(root.context) - llAntiscam.height
                        llAntiscam.isVisible = true
                        lottieAntiscam.playAnimation()
                    }
                }
            }
        }
    }

    override fun updateHint(messageResId: Int, icon: Icon?) {
        // An AnimatedIcon plays only when hint animation is not hidden; any other icon, null or
        // hidden animation falls to the else branch.
        binding?.centerHint?.text = localeContext?.getText(messageResId)
        if (icon is Icon.AnimatedIcon && !customization.hintAnimation.hideAnimation) {
            showLottieAnimation(icon)
        } else {
            // Clearing currentIcon lets showLottieAnimation replay an icon that was shown before;
            // the gradient and the Lottie view are cleared as well.
            currentIcon = null
            binding?.frameView?.gradientOrientation = null
            binding?.lottieView?.isVisible = false
            binding?.lottieView?.cancelAnimation()
        }
    }

    override fun updateLogText(log: String) {
        // Shown only while debug visualization makes logText visible.
        binding?.logText?.text = log
    }

}
