/*
 * Holds the liveness SDK settings that the host app sets, together with values driven by
 * AB-testing flags. updateABFlags applies incoming flags to attempts, log level and podium rules,
 * keeps them in memory, and saves them as JSON in preferences under one key, which
 * getABConfigForKey reads back. The read-only camera and recording properties read the in-memory
 * flags and fall back to fixed defaults when a flag is null. Several setters pass their value on,
 * to the locale, the logger or the SDK API connection, before storing it.
 */
package com.calnevia.live.customization

import android.util.Size
import androidx.annotation.IntRange
import com.google.gson.JsonParser
import com.calnevia.live.core.ErrorHandler
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.model.PureLiveAttemptsSettings
import com.calnevia.live.core.model.PureLiveLocalizationCode
import com.calnevia.live.exceptions.PureLiveException
import com.calnevia.live.logging.LogLevel
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.logging.PureLiveLogging
import com.calnevia.live.network.PureLiveConnection
import com.calnevia.live.podium.utils.PodiumFilesHelper
import com.calnevia.live.system.PreferencesHelper
import com.calnevia.live.utils.getGson
import java.util.Locale

class PureLiveConfig internal constructor(
    private val preferences: PreferencesHelper = PreferencesHelper,
    private val ozLogger: PureLiveLogger = PureLiveLogger,
) {
    /**
     * Length of the shot action in milliseconds
     * @throws IllegalArgumentException if not specify the value within 500-5000 (ms)
     */
    var selfieLength: Int
        @JvmName("getSelfieLength") get() {
            // Priority is the explicit override, then the AB flag, then the license value, then
            // 700 ms; for example, with no override, a null flag and a license value of 1500, the
            // getter returns 1500.
            return selfieLengthOverride ?: abFlags.shortActionDuration ?: selfieLengthFromLicense ?: 700
        }
        @Throws(IllegalArgumentException::class)
        set(@IntRange(from = 500, to = 5000) value) {
            // A value outside the range, such as 400, throws and leaves any earlier override in
            // place.
            require(value in 500..5000) { "Please specify the value within 500-5000 (ms)" }
            selfieLengthOverride = value
        }

    /**
     * Visual parameters of the UI
     * @see UICustomization
     */
    var customization: UICustomization = UICustomization()

    /**
     * Localization code; setting it also replaces [locale]
     * @see PureLiveLocalizationCode
     */
    var localizationCode: PureLiveLocalizationCode? = null
        set(value) {
            // Setting null also clears locale, so a locale assigned earlier is lost.
            locale = value?.locale
            field = value
        }

    /**
     * Custom [Locale]; overwritten whenever [localizationCode] is set
     */
    var locale: Locale? = null

    /**
     * Whether the main camera is used.
     */
    var useMainCamera = false

    /**
     * Enables debug visualization.
     */
    var allowDebugVisualization: Boolean = false

    /**
     * Face alignment timeout
     */
    var faceAlignmentTimeout: Long? = null

    /**
     * Attempts settings; also updated from the AB flags
     */
    var attemptSettings: PureLiveAttemptsSettings? = null

    /**
     * Logging settings; also passed on to the logger
     */
    var logging: PureLiveLogging = PureLiveLogging()
        set(value) {
            // The logger receives the new settings before the backing field is updated.
            ozLogger.logging = value
            field = value
        }

    var livenessErrorCallback: ErrorHandler? = null

    /**
     * Path to the API server.
     */
    @Deprecated(
        message = "Use method setApiConnection to setup connection",
        replaceWith = ReplaceWith("setApiConnection(connection)", "com.calnevia.live.core.PureLiveLivenessSDK")
    )
    var baseURL: String? = null

    /**
     * Permanent access token for performing API requests.
     * [baseURL] must be set first.
     */
    @Deprecated(
        message = "Use method setApiConnection to setup connection",
        replaceWith = ReplaceWith("setApiConnection(connection)", "com.calnevia.live.core.PureLiveLivenessSDK")
    )
    var permanentAccessToken: String? = null
        @Throws(PureLiveException::class)
        set(value) {
            // baseURL must be non-null even when the token is set to null; otherwise this throws
            // and the field keeps its old value.
            val url = baseURL ?: throw PureLiveException("Set baseURL first")
            // Only a non-null token creates a connection; null is just stored and the current
            // connection is left as it is.
            if (value != null) PureLiveLivenessSDK.setApiConnection(
                PureLiveConnection.fromServiceToken(url, value)
            )
            field = value
        }

    var uploadMediaSettings: PureLiveUploadMediaSettings =
        PureLiveUploadMediaSettings(attemptsCount = 2, attemptsTimeout = 0)

    /**
     * Replaced only by updateABFlags; the getters below read it on every access.
     */
    private var abFlags: ABFlags = ABFlags()

    internal fun getABConfigForKey(key: String): String? {
        // Reads the JSON saved by updateABFlags; Gson's toString returns the value in JSON form,
        // so string values keep their quotes.
        val json = preferences.getString(KEY_AB_TESTING_CONFIGS)
        return JsonParser.parseString(json)
            .asJsonObject
            .get(key)
            ?.toString()
    }

    internal fun updateABFlags(flags: ABFlags?) {
        // Null flags leave the settings, the logger and the stored config unchanged.
        if (flags == null) return
        flags.attemptsCount?.let {
            this.attemptSettings = PureLiveAttemptsSettings(it.single, it.common)
        }
        flags.logLevel?.let {
            // A level that LogLevel.fromApi does not recognise falls back to ERROR.
            ozLogger.logLevel = LogLevel.fromApi(it) ?: LogLevel.ERROR
        }
        flags.podiumRules?.let {
            PodiumFilesHelper.unzipB64Rules(it)
        }
        abFlags = flags
        // The in-memory flags keep podiumRules, but the saved copy drops them because they have
        // already been unpacked above.
        preferences.put(KEY_AB_TESTING_CONFIGS to getGson().toJson(flags.copy(podiumRules = null)))
    }

    internal val cameraXEnabled: Boolean get() = abFlags.cameraXEnabled ?: false

    val disallowMultipleOutputs: Boolean get() = abFlags.disallowMultipleOutputs ?: true

    val nativeNV: Boolean get() = abFlags.cameraConfiguration?.nativeNV ?: false

    val swapUV: Boolean get() = abFlags.cameraConfiguration?.swapUV ?: true

    val orientation: Int? get() = abFlags.cameraConfiguration?.orientation

    val previewRotation: Int? get() = abFlags.cameraConfiguration?.previewRotation

    val sendBestShot: Boolean get() = abFlags.sendBestShot ?: false

    val sendOnDeviceFrames: Boolean get() = abFlags.sendOnDeviceFrames ?: false

    val saveFailedActionVideo: Boolean get() = abFlags.saveFailedActionVideo ?: false

    val optimizeSemiPlanar: Boolean get() = abFlags.optimizeSemiPlanar ?: true

    internal val encodersBanned: List<String> get() = abFlags.encodersBanned.orEmpty()

    /**
     * Orients the size so the width is the longer side: a recorded 720x1280 becomes Size(1280,
     * 720).
     */
    val resolution: Size? get() = abFlags.recordSettings?.resolution?.let {
        @Suppress("detekt.UnsafeCallOnNullableType")
        if (it.width > it.height) Size(it.width, it.height)
        else Size(it.height, it.width)
    }

    /**
     * Defaults to 10,000,000 when the flags carry no record settings or bitrate.
     */
    val bitrate: Int get() = abFlags.recordSettings?.bitrate ?: 10_000_000

    @Deprecated("Will be removed after the last license with this field expires")
    internal var selfieLengthFromLicense: Int? = null

    /**
     * Set only through the selfieLength setter, which range-checks it first.
     */
    private var selfieLengthOverride: Int? = null

    companion object {
        private const val KEY_AB_TESTING_CONFIGS = "com.calnevia.live.KEY_AB_TESTING_CONFIGS"
    }
}
