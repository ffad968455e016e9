/*
 * Exposes the liveness SDK as one singleton: callers init it with a context and license sources,
 * then build the liveness screen intent and read media or an error back from the result intent.
 * One config and one IO coroutine scope are created here and shared by the service and the license
 * manager. Init must run before createStartIntent, which checks the license manager first.
 * Connection setup and login return a Cancelable.
 */
package com.calnevia.live.core

import android.content.Context
import android.content.Intent

import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAction
import com.calnevia.live.customization.PureLiveConfig
import com.calnevia.live.exceptions.PureLiveException
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.network.PureLiveConnection
import com.calnevia.live.network.PureLiveService
import com.calnevia.live.network.api.ApiType
import com.calnevia.live.screens.LivenessActivity
import com.calnevia.live.security.LicenseManager
import com.calnevia.live.security.LicenseSource
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.system.DeviceInfo
import com.calnevia.live.system.FileHelper
import com.calnevia.live.system.PreferencesHelper
import com.calnevia.live.utils.gson

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object PureLiveLivenessSDK {

    const val LOG_TAG = "PureLiveLivenessSDK"

    /**
     * Held weakly so this singleton does not keep the current screen's cancelable alive; once it
     * is collected, cancelling does nothing.
     */
    @JvmField
    var currentLivenessCancelable: WeakReference<Cancelable>? = null

    // Cancels the liveness screen that is currently shown, if any
    @JvmStatic
    val livenessScreenCancelable = object : Cancelable {
        // runCatching swallows any exception thrown while cancelling, and .let {} turns the Result
        // into Unit.
        override fun cancel() = runCatching {
            currentLivenessCancelable?.get()?.cancel()
        }.let {}
    }

    @JvmStatic
    val version = "8.5.2"

    @JvmStatic
    val config = PureLiveConfig()

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope and the other jobs
     * started in it.
     */
    private val supervisorJob = SupervisorJob()

    @JvmField
    val coroutineScope = CoroutineScope(Dispatchers.IO + supervisorJob)

    /**
     * Object properties initialise in declaration order, so config and coroutineScope must stay
     * above service and licenseManager, which take them.
     */
    @JvmStatic
    val service = PureLiveService(config, coroutineScope)

    @get:JvmStatic
    val isLoggedIn: Boolean
        get() = service.isLoggedIn

    internal val licenseManager = LicenseManager(coroutineScope, config)

    private fun internalInit(
        context: Context,
        licenseSources: List<LicenseSource>,
        masterLicenseSignature: String?,
        statusListener: StatusListener<LicensePayload>? = null,
    ): LicensePayload? = runCatching {
        // CoreInternal is initialised first; createStartIntent and clearActionVideos later read
        // CoreInternal.context.
        CoreInternal.init(context)
        // The saved abFlags are copied into the shared config before the service and license
        // manager are initialised.
        config.updateABFlags(PreferencesHelper.abFlags)
        PureLiveLogger.logJournal(JournalEntry.Event.SESSION_INIT, JournalEntry.Context())
        service.internalInit(context)
        licenseManager.init(
            context = context,
            licenseSources = licenseSources,
            signature = masterLicenseSignature,
        )
    }.onFailure {
        // Any exception from the steps above is wrapped in a PureLiveException for the listener,
        // and the method returns null instead of throwing.
        statusListener?.onError(PureLiveException(it.message, it))
    }.onSuccess {
        statusListener?.onSuccess(it)
    }.getOrNull()

    /**
     * Passes a null master signature; the overload below differs only by supplying one.
     */
    @JvmName("init")
    @JvmStatic
    fun init(
        context: Context,
        licenseSources: List<LicenseSource>,
        statusListener: StatusListener<LicensePayload>? = null,
    ) {
        internalInit(
            context = context,
            licenseSources = licenseSources,
            masterLicenseSignature = null,
            statusListener = statusListener,
        )
    }

    @JvmName("init")
    @JvmStatic
    fun init(
        context: Context,
        licenseSources: List<LicenseSource>,
        masterLicenseSignature: String,
        statusListener: StatusListener<LicensePayload>? = null,
    ) {
        internalInit(
            context = context,
            licenseSources = licenseSources,
            masterLicenseSignature = masterLicenseSignature,
            statusListener = statusListener,
        )
    }

    @JvmStatic
    fun createStartIntent(actions: List<PureLiveAction>): Intent {
        // If this check throws, no intent is built and the exception reaches the caller.
        licenseManager.throwIfIsNotInitialized()

        return LivenessActivity.createStartIntent(
            context = CoreInternal.context,
            actions = actions,
        )
    }

    /**
     * Returns null for a null intent or a missing extra; entries that are not
     * PureLiveAbstractMedia are dropped, so three items with one foreign type yield a two-item
     * list.
     */
    @JvmStatic
    fun getResultFromIntent(data: Intent?): List<PureLiveAbstractMedia>? =
        data?.getParcelableArrayExtra(Extra.EXTRA_MEDIA_RESULT)?.mapNotNull {
            it as? PureLiveAbstractMedia
        }?.toList()

    /**
     * Null when the intent is null or carries no error message.
     */
    @JvmStatic
    fun getErrorFromIntent(data: Intent?): String? =
        data?.getStringExtra(Extra.EXTRA_ERROR_MESSAGE)

    @Deprecated(
        message = "Use method setApiConnection to setup connection",
        replaceWith = ReplaceWith("setApiConnection(connection)", "com.calnevia.live.core.PureLiveLivenessSDK"),
    )
    @JvmStatic
    @Throws(PureLiveException::class)
    fun login(
        username: String,
        password: String,
        listener: StatusListener<String>?,
    ): Cancelable = service.auth(username, password, listener)

    /**
     * Clears only the CORE connection by passing null; the events connection is left as it is.
     */
    @JvmStatic
    fun logout(): Cancelable = setApiConnection(
        connection = null,
    )

    /**
     * Same call as setApiConnection but for the EVENTS API type.
     */
    @JvmStatic
    fun setEventsConnection(
        connection: PureLiveConnection?,
        statusListener: StatusListener<String>? = null,
    ): Cancelable = service.setConnectionAsync(
        connection = connection,
        type = ApiType.EVENTS,
        listener = statusListener,
    )

    @JvmStatic
    fun setApiConnection(
        connection: PureLiveConnection?,
        statusListener: StatusListener<String>? = null,
    ): Cancelable = service.setConnectionAsync(
        connection = connection,
        type = ApiType.CORE,
        listener = statusListener,
    )

    @JvmStatic
    val eventSessionId: String
        get() = PureLiveLogger.eventsSessionId

    /**
     * getResultFromIntent and getErrorFromIntent read EXTRA_MEDIA_RESULT and EXTRA_ERROR_MESSAGE.
     */
    @Suppress("unused")
    object Extra {
        const val REQUEST_CODE = "com.calnevia.live.REQUEST_CODE"
        const val EXTRA_MEDIA_RESULT = "com.calnevia.live.MEDIA_RESULT"
        const val EXTRA_ACTIONS = "com.calnevia.live.ACTIONS"
        const val EXTRA_ATTEMPTS = "com.calnevia.live.ATTEMPTS"
        const val EXTRA_TOTAL_ATTEMPTS = "com.calnevia.live.TOTAL_ATTEMPTS"
        const val EXTRA_RESULT_CODE = "com.calnevia.live.EXTRA_RESULT_CODE"
        const val EXTRA_ERROR_MESSAGE = "com.calnevia.live.ERROR_MESSAGE"
        const val EXTRA_ALLOW_DEBUG_VISUALIZATION = "com.calnevia.live.ALLOW_DEBUG_VISUALIZATION"
    }

    @JvmStatic
    fun clearActionVideos() {
        FileHelper.clearMediaFiles(context = CoreInternal.context)
    }

    /**
     * Rebuilt on each read; the flag passed is the inverse of useMainCamera, so false is sent when
     * the main camera is used.
     */
    @Suppress("MEMBER_VISIBILITY_CAN_BE_PRIVATE")
    @JvmStatic
    val phoneInfo: String
        get() = gson.toJson(DeviceInfo.getFolderPayload(!config.useMainCamera))

    @JvmStatic
    fun getABConfigForKey(key: String): String? = config.getABConfigForKey(key)

    @JvmStatic
    fun log(tag: String, message: String) = PureLiveLogger.log(
        tag = tag,
        message = message,
    )
}
