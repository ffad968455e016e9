/*
 * Loads and checks the SDK license, then optionally activates an online license against a remote
 * server. `init` reads each license source, validates them, keeps the first payload that passes,
 * and either stores it or records the failure. Every feature getter calls
 * `throwIfIsNotInitialized`, so `init` must succeed before any of them is used.
 * `activateOnlineLicenseAsync` uses the API client that `init` built, verifies the signed
 * activation token and checks its claims. It also schedules meter attribute increments, and
 * persists per-device state in preferences between runs.
 */
package com.calnevia.live.security

import android.content.Context
import android.content.res.Resources
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.customization.PureLiveConfig
import com.calnevia.live.exceptions.LicenseException
import com.calnevia.live.exceptions.NoNetworkException
import com.calnevia.live.exceptions.PureLiveException
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.network.api.ApiFactory
import com.calnevia.live.network.api.PureLiveLicenseAPI
import com.calnevia.live.network.model.IncrementAttributesRequest
import com.calnevia.live.network.model.MeterAttribute
import com.calnevia.live.network.model.OnlineLicenseFeatures
import com.calnevia.live.network.model.OnlineLicensePayload
import com.calnevia.live.security.model.License
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.system.DeviceInfo
import com.calnevia.live.system.PreferencesHelper
import com.calnevia.live.system.PreferencesHelper.KEY_DEVICE_LICENSE_ID
import com.calnevia.live.system.PreferencesHelper.KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED
import com.calnevia.live.utils.SDKDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileNotFoundException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

/**
 * Class which can read and validate liveness SDK license
 *
 */
internal class LicenseManager(
    private val coroutineScope: CoroutineScope,
    private val config: PureLiveConfig,
    private val apiFactory: ApiFactory = ApiFactory,
    internal val preferences: PreferencesHelper = PreferencesHelper,
    private val deviceInfo: DeviceInfo = DeviceInfo,
    private val nativeLibWrapper: NativeLibWrapper = NativeLibWrapper,
    private val ozLogger: PureLiveLogger = PureLiveLogger,
    private val licensePayloadValidator: LicensePayloadValidator = LicensePayloadValidator(),
    private val sdkDispatchers: SDKDispatchers = SDKDispatchers()
) {

    /**
     * Stays null until an `init` call succeeds, and is reset to null at the start of each `init`.
     */
    private var licensePayload: LicensePayload? = null
    /**
     * Holds the last `init` failure so the not-initialized error can report its cause; it is only
     * read while the payload is null.
     */
    private var licenseInitializationError: Throwable? = null

    /**
     * Set only by `init` when the payload has an online license and the factory call succeeds;
     * otherwise it stays null, and activation later fails with the unknown-error code.
     */
    private var licenseApi: PureLiveLicenseAPI? = null
    private val gson = Gson()

    /**
     * Reading this before a successful `init` throws `LicenseException`.
     */
    private val onlineLicense: LicensePayload.OnlineLicense?
        get() {
            throwIfIsNotInitialized()
            return licensePayload?.configs?.onlineLicense
        }

    internal val showCustomLogo: Boolean
        get() {
            throwIfIsNotInitialized()
            return licensePayload?.configs?.customLogo ?: false
        }

    /**
     * Defaults to true when the features block or the flag is absent, unlike `showCustomLogo`,
     * which defaults to false.
     */
    internal val showVersionNumber: Boolean
        get() {
            throwIfIsNotInitialized()
            return licensePayload?.features?.showVersionNumber ?: true
        }

    @Throws(LicenseException::class)
    internal fun init(
        context: Context,
        licenseSources: List<LicenseSource>,
        signature: String?
    ): LicensePayload {
        licensePayload = runCatching {
            // Clearing first means a failed re-init leaves no stale payload from an earlier
            // success.
            licensePayload = null
            if (licenseSources.isEmpty()) throw LicenseException("App must have a license")

            // `false` sorts before `true` and the sort is stable, so every file path comes first
            // in its given order, followed by the asset IDs.
            val licenseResults = licenseSources.sortedBy {
                //license file paths are tried before license assets
                it is LicenseSource.LicenseAssetId
            }.map {
                // `map` is eager, so every source is read and validated, even after an earlier one
                // has already succeeded.
                validateLicense(context, it, signature)
            }

            // The first successful payload wins. If none succeeds, all failure messages are joined
            // with ", " into one `LicenseException`.
            licenseResults.firstOrNull { it.isSuccess }?.getOrNull()
                ?: throw LicenseException(licenseResults.joinToString {
                    val licenseException = it.exceptionOrNull()
                    val message =
                        (licenseException as? LicenseException)?.message ?: licenseException?.message
                    message.toString()
                })

        }.getOrElse {
            // The error is kept for later getter messages and then rethrown to the caller.
            licenseInitializationError = it
            throw it
        }
        with(licensePayload!!) {
            // The short action duration from the license overrides the config value; it becomes
            // null when the license has no configs.
            this@LicenseManager.config.selfieLengthFromLicense = configs?.shortActionDuration
            configs?.onlineLicense?.let {
                // A failure to create the API client is swallowed here and only surfaces when
                // activation is attempted.
                licenseApi = runCatching { apiFactory.createLicenseApi(it.apiUrl ?: ONLINE_LICENSE_HOST) }.getOrNull()
            }
        }
        return licensePayload!!
    }

    internal fun isLogoVisible(): Boolean {
        throwIfIsNotInitialized()
        // Only an explicit `true` counts, so a missing features block or a missing flag hides the
        // logo.
        return licensePayload?.features?.watermark == true
    }

    internal fun isOnDeviceLivenessEnabled(): Boolean {
        throwIfIsNotInitialized()
        return licensePayload?.features?.onDeviceLiveness == true
    }

    internal fun isOnlineLicense(): Boolean {
        throwIfIsNotInitialized()
        return licensePayload?.configs?.onlineLicense != null
    }

    @Throws(LicenseException::class)
    internal fun throwIfIsNotInitialized() {
        if (licensePayload == null) {
            val lInitError = licenseInitializationError?.message
                ?: "Call 'PureLiveLivenessSDK.init before using SDK"
            throw LicenseException("License is not initialized (${lInitError})")
        }
    }

    private fun validateLicense(
        context: Context,
        licenseSource: LicenseSource,
        signature: String?
    ): Result<LicensePayload> {
        val res = runCatching {
            // An asset whose ID is `Resources.ID_NULL` is never opened and fails with "License not
            // found". An existing but empty file also fails, with a message that includes its
            // path.
            val licenseJson = when (licenseSource) {
                is LicenseSource.LicenseAssetId -> context.resources
                    .takeIf { licenseSource.id != Resources.ID_NULL }?.openRawResource(licenseSource.id)
                    ?.readBytes()
                    ?.toString(Charsets.UTF_8)
                    ?: throw LicenseException("License error. License not found")

                is LicenseSource.LicenseFilePath -> {
                    // A missing path makes `readBytes` throw `FileNotFoundException`, which
                    // `recoverCatching` below turns into a `LicenseException` naming the path.
                    val bytes = File(licenseSource.path).readBytes()
                    if (bytes.isNotEmpty()) bytes.toString(Charsets.UTF_8) else
                        throw LicenseException("License error. License at ${licenseSource.path} not found")
                }
            }
            // A file name exists only for path sources and is used to make the error messages more
            // specific.
            val licenseFileName =
                if (licenseSource is LicenseSource.LicenseFilePath) licenseSource.path else null

            val license = gson.fromJson(licenseJson, License::class.java)
            // The outer JSON carries the real payload as standard Base64 text, which in turn holds
            // the JSON for `LicensePayload`.
            val payload = Base64.decode(license.payloadB64, Base64.NO_WRAP).toString(Charsets.UTF_8)
            val licensePayload = gson.fromJson(payload, LicensePayload::class.java)
            // The payload is validated before the native check, so a validator failure is reported
            // first.
            licensePayloadValidator.validate(licensePayload, context, licenseFileName, signature)

            // The native library checks the whole `License` object, not just the decoded payload.
            if (!nativeLibWrapper.isLicenseValid(license)) {
                val licenseFileNameMessage = licenseFileName?.let { " at $it" }.orEmpty()
                throw LicenseException("License error. Cannot parse license$licenseFileNameMessage, invalid format")
            }
            licensePayload
        }
        // Every failure is rethrown as a `LicenseException`, so `init` can always read a message.
        // Existing `LicenseException`s pass through unchanged, and parse and other errors get a
        // message that includes the cause.
        return res.recoverCatching { err ->
            val licenseFileName =
                if (licenseSource is LicenseSource.LicenseFilePath) licenseSource.path else null
            val licenseFileNameMessage = licenseFileName?.let { " at $it" }.orEmpty()
            when (err) {
                is FileNotFoundException -> throw LicenseException("License error. License at $licenseFileName not found")
                is JsonSyntaxException -> throw LicenseException("License error. Cannot parse license$licenseFileNameMessage, invalid format (${err.message})")
                is LicenseException -> throw err
                else -> throw LicenseException("License error. Cannot parse license$licenseFileNameMessage, invalid format (${err.message})")
            }
        }
    }

    /**
     * Errors are not thrown to the caller; the `Deferred` completes with a `Result`, which is
     * failed with a `PureLiveException` on any problem.
     */
    internal fun activateOnlineLicenseAsync() = coroutineScope.async {
        // activate online license
        runCatching {
            // Without an online license this is a successful no-op. Before `init`, the getter
            // throws, and that exception maps to code 26 below.
            onlineLicense?.let {
                // A different license key resets the stored key and clears the DEVICES increment
                // flag, so the new license is metered for this device again.
                if (preferences.getString(KEY_DEVICE_LICENSE_ID) != it.licenseKey) {
                    preferences.put(
                        KEY_DEVICE_LICENSE_ID to it.licenseKey,
                        KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED to false
                    )
                }
                // The resulting `IllegalStateException` is not a `PureLiveException`, so it maps
                // to code 26 in `recoverCatching`.
                val api = licenseApi
                    ?: error("An unknown error. Please contact us".toString())
                val accountId = it.accountId ?: ONLINE_LICENSE_ACCOUNT
                val licenseActivationRequest = deviceInfo.getLicenseActivationRequest(it.productId, it.licenseKey, accountId)
                val activationResponse = api.activate(licenseActivationRequest)
                if (activationResponse.code() >= 400) {
                    // A missing error body throws a bare `PureLiveException`. A body that is not
                    // JSON throws a parse exception, which becomes code 26.
                    val error =
                        activationResponse.errorBody()?.string()?.let { JsonParser.parseString(it).asJsonObject } ?: throw PureLiveException()
                    when (activationResponse.code()) {
                        400 -> {
                            val errorCode = error["code"]?.asString
                            val errorMessage = error["message"]?.asString
                            // Known server codes map to specific codes; an unmatched code falls
                            // through to the message check below.
                            when (errorCode) {
                                "INVALID_LICENSE_KEY" -> throw PureLiveException(19, "The license key is invalid. Please contact us.")
                                "INVALID_PRODUCT_ID" -> throw PureLiveException(17, "The license is invalid (wrong product ID). Please contact us.")
                                "REVOKED_LICENSE" -> throw PureLiveException(18, "The license is revoked. Please contact us.")
                                "ACTIVATION_LIMIT_REACHED" -> throw PureLiveException(
                                    32,
                                    "The concurrent activations limit has been reached. Please try again later. "
                                )

                                "METER_ATTRIBUTE_USES_LIMIT_REACHED" -> throw PureLiveException(
                                    22,
                                    "The license meter attribute limit has been reached. Please contact us."
                                )
                            }
                            if (errorMessage == "The ProductId field is required." || errorMessage == "The Key field is required.") {
                                throw PureLiveException(14, "Invalid request to the online license server. Please contact us.")
                            }
                            throw PureLiveException(26, "An unknown error. Please contact us")
                        }
                        // These statuses are all reported as one temporary error.
                        401, 403, 409, 429, 500 -> throw PureLiveException(15, "The system has encountered a temporary error. Please try again later.")
                        else -> throw PureLiveException(26, "An unknown error. Please contact us.")
                    }
                }
                // Any exception in this block that is not a `PureLiveException`, including a
                // failed JWT verification or a parse error, becomes code 24.
                try {
                    val activationToken = activationResponse.body()?.activationToken ?: ""
                    nativeLibWrapper.verifyJWTToken(activationToken, it.publicKey)

                    // A JWT is three dot-separated parts, and index 1 is the claims part; a token
                    // with no dot has no index 1, which gives code 27.
                    val licensePayloadEncoded = activationToken.split(".").getOrNull(1)
                        ?: throw PureLiveException(27, "The license data is invalid. Please contact us.")

                    // JWT parts use URL-safe Base64, unlike the padded standard Base64 of the
                    // local license.
                    val licensePayload = Base64.decode(licensePayloadEncoded, Base64.URL_SAFE).toString(Charsets.UTF_8)
                        .let { gson.fromJson(it, OnlineLicensePayload::class.java) }

                    if (licensePayload.suspended) throw PureLiveException(21, "The license is suspended. Please contact us.")
                    // Times are in seconds. For example, with iat 900, eat 1000 and the current
                    // time 1001, the token counts as expired; eat 800 with iat 900 also counts as
                    // expired.
                    if ((licensePayload.eat < licensePayload.iat) ||
                        licensePayload.eat < (System.currentTimeMillis() / 1000)) throw PureLiveException(20, "The license has expired. To prolong it, please contact us.")

                    // `lmd` is a JSON string holding a list of key/value pairs, grouped here so
                    // that one key can carry several values.
                    val lmd: List<OnlineLicenseFeatures> = gson.fromJson(licensePayload.lmd, object : TypeToken<List<OnlineLicenseFeatures>>() {}.type)
                    val licenseFeatures = lmd.groupBy({ it.key }, { it.value })
                    // Every key starting with the prefix counts. For example, entries app_id=a and
                    // app_id_2=b give the allowed bundles [a, b].
                    val allowedBundles = licenseFeatures.filterKeys { it.startsWith(KEY_APP_ID) }.flatMap { it.value }
                    val meterAttributes: List<MeterAttribute> = gson.fromJson<List<MeterAttribute>>(licensePayload.lma, object : TypeToken<List<MeterAttribute>>() {}.type) ?: emptyList()
                    // Only a positive number is used. "0", "-5" or "abc" all fall back to 5000 ms.
                    val meterAttributeDelay =
                        licenseFeatures[KEY_METER_ATTRIBUTE_DELAY]?.firstOrNull()?.toLongOrNull()?.takeIf { it > 0 } ?: METER_ATTRIBUTE_DELAY_DEFAULT
                    // An empty bundle list counts as invalid license data; otherwise this app's
                    // package must appear in the list.
                    if (allowedBundles.isNullOrEmpty()) throw PureLiveException(27, "The license data is invalid. Please contact us.")
                    else if (! allowedBundles.contains(deviceInfo.packageName)) throw PureLiveException(
                        29,
                        "License error. Bundle ${deviceInfo.packageName} is not " + "in the list allowed by license"
                    )
                    // Attributes without a type are skipped. DEVICES attributes are skipped once
                    // this device's increment is recorded, while other types are incremented on
                    // each activation.
                    meterAttributes.filter { attribute -> attribute.type != null }.forEach { meterAttribute ->
                        if (meterAttribute.type != MeterAttribute.Type.DEVICES || !preferences.getBoolean(KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED)) {
                            // For example, with 9 total uses and 10 allowed, 10 <= 10 passes. With
                            // 10 total uses, 11 > 10 throws code 22, although increments already
                            // launched for earlier attributes still run.
                            if (meterAttribute.totalUses + 1 <= meterAttribute.allowedUses) {
                                incrementMeterAttribute(api, licensePayload.aid, it.productId ?: "", meterAttribute, meterAttributeDelay, accountId)
                            } else throw PureLiveException(
                                22,
                                "The limit of the ${meterAttribute.id} license meter attribute has been reached. Please contact us."
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Specific license errors keep their own codes instead of becoming code 24.
                    if (e is PureLiveException) throw e
                    throw PureLiveException(24, "The license might be compromised. Please contact us.")
                }
            }
            Unit
        }.recoverCatching {
            // Network errors from the activation call itself reach here directly, because they are
            // thrown outside the inner `try`.
            throw when (it) {
                is PureLiveException -> it
                is SocketTimeoutException, is NoNetworkException -> {
                    PureLiveException(23, "Can’t connect to the Internet. Please check the connection settings.")
                }
                is TimeoutException -> PureLiveException(16, "The license check can't be performed because of timeout. Please try again later.")
                else -> PureLiveException(26, "An unknown error. Please contact us.“")
            }
        }.onFailure {
            // Logging does not change the outcome; the failed `Result` is still returned.
            ozLogger.logError(it.message)
        }
    }

    /**
     * Runs in `GlobalScope` on the IO dispatcher, so the increment is not cancelled with the
     * manager's scope, and the caller does not wait for it.
     */
    private fun incrementMeterAttribute(
        licenseApi: PureLiveLicenseAPI,
        activationId: String,
        productId: String,
        attribute: MeterAttribute,
        delayMillis: Long,
        accountId: String
    ) = GlobalScope.launch(sdkDispatchers.io) {
        // Any failure, including the network call, is swallowed, so the DEVICES flag stays unset
        // and a later activation tries again.
        runCatching {
            // The wait comes from the license's delay feature, or the 5000 ms default.
            delay(delayMillis)
            licenseApi.incrementAttribute(attribute.id, IncrementAttributesRequest(activationId, productId, accountId))
        }.onSuccess {
            // Only a successful DEVICES increment is recorded, which lets later activations skip
            // it.
            if (attribute.type == MeterAttribute.Type.DEVICES) {
                preferences.putBoolean(KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED, true)
            }
        }
    }

    companion object {
        private const val ONLINE_LICENSE_HOST = "https://api.cryptlex.com"
        private const val ONLINE_LICENSE_ACCOUNT = "<ONLINE_LICENSE_ACCOUNT_ID>"
        /**
         * Milliseconds, used when the license has no positive delay value.
         */
        private const val METER_ATTRIBUTE_DELAY_DEFAULT = 5000L
        /**
         * Prefix matched with `startsWith`, so several numbered keys can all list allowed bundles.
         */
        private const val KEY_APP_ID = "app_id"
        private const val KEY_METER_ATTRIBUTE_DELAY = "license_activation_to_meter_attributes_increment_delay"
    }
}
