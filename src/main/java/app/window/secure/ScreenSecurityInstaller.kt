package app.window.secure

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.WindowManager
import app.check.model.AppCheckConfig

/**
 * When the config asks to prevent app screens (preventAppScreen), marks every activity's window
 * secure as it is shown, so it can't be captured in screenshots or recordings.
 */
class ScreenSecurityInstaller(
    application: Application,
    private val config: AppCheckConfig
) : Application.ActivityLifecycleCallbacks {

    init {
        // Registering in init means activities resumed before construction are not marked until
        // their next resume.
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        // Added on every resume while checkEleven is set; nothing here clears the flag again.
        if (config.checkEleven) activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
