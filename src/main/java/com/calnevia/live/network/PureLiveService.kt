/*
 * Wraps the PureLive REST API for an Android client, holding a core API and an optional events API
 * and exposing folder, analysis, media and event calls on top of them. Public methods pass a
 * suspend block to wrapSuspension on the shared coroutine scope, report through a StatusListener
 * and return a Cancelable. Every network call first goes through getApi or getEventsApi, which
 * wait briefly for the matching API field to become non-null. internalInit must run first so
 * connections can be saved to and restored from SharedPreferences; until then storing and
 * restoring do nothing.
 */
package com.calnevia.live.network

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.calnevia.live.core.Cancelable
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.core.StatusListener
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.customization.PureLiveConfig
import com.calnevia.live.exceptions.ApiNotInitializedException
import com.calnevia.live.exceptions.PureLiveException
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.network.api.ApiFactory
import com.calnevia.live.network.api.ApiType
import com.calnevia.live.network.api.PureLiveAPI
import com.calnevia.live.network.model.AddFolderResponse
import com.calnevia.live.network.model.AnalysesRequest
import com.calnevia.live.network.model.AnalysesResponse
import com.calnevia.live.network.model.AuthRequest
import com.calnevia.live.network.model.EventSessionsRequest
import com.calnevia.live.network.model.Media
import com.calnevia.live.network.model.Token
import com.calnevia.live.system.DeviceInfo
import com.calnevia.live.core.statusListener
import com.calnevia.live.utils.gson
import com.calnevia.live.utils.wrapSuspension
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import retrofit2.HttpException

/**
 * Each collaborator defaults to its singleton object, so callers can pass only config and scope.
 */
class PureLiveService internal constructor(
    private val config: PureLiveConfig,
    private val coroutineScope: CoroutineScope,
    internal val apiFactory: ApiFactory = ApiFactory,
    private val deviceInfo: DeviceInfo = DeviceInfo,
    private val nativeLib: NativeLibWrapper = NativeLibWrapper
) {
    /**
     * Null until setCoreApi receives an API; isLoggedIn and getApi both key off this field alone.
     */
    private var coreApi: PureLiveAPI? = null
    /**
     * Set only by internalInit; while null, storeConnection and restoreConnectionIfAny silently
     * skip their work.
     */
    private var preferences: SharedPreferences? = null
    var apiConnection: PureLiveConnection? = null
        internal set
    internal var eventsApi: PureLiveAPI? = null
    var eventsConnection: PureLiveConnection? = null
        internal set

    /**
     * Turns a connection into a Token without touching any field, so a failed login leaves current
     * state untouched.
     */
    internal suspend fun authInternal(connection: PureLiveConnection): Token = when (connection.type) {
        // A TOKEN connection needs no network call; a null access token becomes an empty string.
        Type.TOKEN -> Token(connection.accessToken.orEmpty())
        Type.CREDENTIALS -> {
            // Login goes through a separate API instance that carries no token, since none exists
            // yet.
            val api = apiFactory.createNonAuthApi(connection.baseUrl)
            val response = api.auth(AuthRequest(AuthRequest.Credentials(connection.username, connection.password)))
            // expireDate, when present, is converted with toLong; a null stays null.
            Token(response.accessToken, response.expireToken, response.expireDate?.toLong())
        }
    }

    private suspend fun getApi(): PureLiveAPI {
        // Polls every 200 ms for up to 2000 ms, so about ten checks happen before giving up.
        return withTimeoutOrNull(2000L) {
            while (!isLoggedIn) {
                delay(200)
            }
            // Read after the loop, so if coreApi was cleared in between, the block yields null and
            // the caller still gets ApiNotInitializedException.
            coreApi
        }
            ?: throw ApiNotInitializedException()
    }

    /**
     * Prefers the events API but falls back to the core API; with neither set, the two waits add
     * up to about 4 seconds before the exception.
     */
    private suspend fun getEventsApi(): PureLiveAPI {
        return withTimeoutOrNull(2000L) {
            while (!hasEventsConnection) {
                delay(200)
            }
            eventsApi
        }
            ?: getApi()
    }

    private suspend fun getAnalysisInternal(analyseId: String): AnalysesResponse {
        return getApi().getAnalysis(analyseId)
    }

    private suspend fun getFolderMediaInternal(folderId: String): List<Media> {
        return getApi().getFolderMedia(folderId)
    }


    /**
     * Reverses storeConnection: Base64-decode the stored string, decrypt it natively,
     * Base64-decode again, then parse the JSON. runCatching turns any failure into a Result, so a
     * corrupt entry is ignored instead of crashing init.
     */
    private fun restoreConnectionIfAny(type: ApiType) = runCatching {
        preferences
            ?.getString(
                if (type == ApiType.CORE) "api_connection"
                else "events_connection", null
            )?.let {
                val jsonString = String(
                    Base64.decode(
                        nativeLib.decryptConnection(Base64.decode(it, Base64.DEFAULT)),
                        Base64.DEFAULT
                    )
                )
                val connection = gson.fromJson(jsonString, PureLiveConnection::class.java)
                // Re-applies the restored connection with no listener, so its outcome is not
                // reported anywhere.
                setConnectionAsync(connection, type)
            }
    }

    internal fun setCoreApi(api: PureLiveAPI?) {
        coreApi = api
        if (api != null) {
            // Flags load only when an API is set; clearing the API leaves the last applied flags
            // in config.
            updateABFlags()
        }
    }

    /**
     * Encodes JSON bytes as Base64, encrypts them natively and Base64-encodes the result to a
     * string. A null connection writes a null value, which clears the stored entry.
     */
    internal fun storeConnection(type: ApiType, connection: PureLiveConnection?) = runCatching {
        val connectionJson = connection?.let { stored ->
            Base64.encodeToString(
                NativeLibWrapper.encryptConnection(
                    Base64.encode(
                        gson.toJson(stored).toByteArray(),
                        Base64.DEFAULT
                    )
                ),
                Base64.DEFAULT
            )
        }

        preferences
            ?.edit()
            ?.putString(
                if (type == ApiType.CORE) "api_connection"
                else "events_connection",
                connectionJson
            )
            ?.apply()
    }

    // Hides the content length of the wrapped body
    private fun RequestBody.stripLength() = object : RequestBody() {
        override fun contentType() = this@stripLength.contentType()

        // Reporting -1 tells OkHttp the length is unknown, so the body is streamed without a
        // Content-Length header.
        override fun contentLength(): Long = -1L

        override fun writeTo(sink: BufferedSink) = this@stripLength.writeTo(sink)
    }

    /**
     * Use this method to create new folder item
     * @param folderMeta accepts optional map<String,String> with additional metaData that should be stored with folder
     */
    fun addFolder(folderMeta: Map<String, String>?, listener: StatusListener<AddFolderResponse>?): Cancelable =
        wrapSuspension(coroutineScope, { addFolderInternal(folderMeta) }, listener)

    /**
     * Use this method to start processing of already uploaded media content
     * Look for [AnalysesRequest] for more details
     */
    fun addFolderAnalyzes(
        folderId: String,
        analyses: AnalysesRequest,
        listener: StatusListener<List<AnalysesResponse>>?
    ): Cancelable = wrapSuspension(coroutineScope, { addFolderAnalyzesInternal(folderId, analyses) }, listener)

    @Throws(PureLiveException::class)
    internal suspend fun addFolderAnalyzesInternal(folderId: String, analyzesRequest: AnalysesRequest): List<AnalysesResponse> {
        return getApi().addFolderAnalyzes(folderId, analyzesRequest)
    }

    internal suspend fun addFolderInternal(folderMeta: Map<String, String>? = null): AddFolderResponse {
        // The camera flag is inverted: using the main camera means the payload is not marked
        // front-facing.
        val payloadJson = gson.toJsonTree(deviceInfo.getFolderPayload(!config.useMainCamera))
            .asJsonObject
            ?.apply {
                // Caller metadata is merged into the existing "folder:meta_data" object, and a key
                // that is already there gets overwritten. If the payload has no such object,
                // folderMeta is dropped.
                getAsJsonObject("folder:meta_data")?.apply {
                    folderMeta?.forEach { (key, value) -> addProperty(key, value) }
                }
            }
            .toString()
        return getApi().addFolder(
            MultipartBody.Part.createFormData(
                "payload",
                null,
                RequestBody.create(null, payloadJson).stripLength()
            )
        )
    }

    /**
     * use method [PureLiveLivenessSDK.setApiConnection] instead
     * Authorize Api and call listener when we receive result
     */
    @Deprecated(
        "Use method setApiConnection to setup connection", ReplaceWith(
            "setApiConnection(connection)",
            "com.calnevia.live.core.PureLiveLivenessSDK"
        )
    )
    @Throws(PureLiveException::class)
    fun auth(email: String, password: String, listener: StatusListener<String>?): Cancelable {
        return setConnectionAsync(
            PureLiveConnection.fromCredentials(config.baseURL ?: throw PureLiveException("Please set PureLiveConfig with baseURL != null"), email, password),
            ApiType.CORE,
            listener
        )
    }

    /**
     * deletes folder from server
     *  @param folderId Folder identifier
     */
    fun deleteFolder(folderId: String, listener: StatusListener<Unit>?): Cancelable =
        wrapSuspension(coroutineScope, { getApi().deleteFolder(folderId) }, listener)

    /**
     * Get result of the analysis
     * @param analyseId Analysis ID
     */
    fun getAnalysis(analyseId: String, listener: StatusListener<AnalysesResponse>?): Cancelable =
        wrapSuspension(coroutineScope, { getAnalysisInternal(analyseId) }, listener)

    /**
     * Get list of the analysis for folder
     * @param folderId Folder Id
     */
    fun getAnalyzesForFolder(folderId: String, listener: StatusListener<List<AnalysesResponse>>?): Cancelable =
        wrapSuspension(coroutineScope, { getAnalyzesForFolderInternal(folderId) }, listener)

    @Throws(PureLiveException::class)
    internal suspend fun getAnalyzesForFolderInternal(folderId: String): List<AnalysesResponse> {
        return getApi().getAnalyzesForFolder(folderId)
    }

    /**
     * provides access to folder
     * @param folderId Folder identifier
     */
    internal suspend fun getFolder(folderId: String) = getApi().getFolder(folderId)

    /**
     * provides access to folder media
     * @param folderId Folder identifier
     */
    fun getFolderMedia(folderId: String, listener: StatusListener<List<Media>>?): Cancelable =
        wrapSuspension(coroutineScope, { getFolderMediaInternal(folderId) }, listener)

    /**
     * True once an events API is set; uploadEvents checks it together with isLoggedIn.
     */
    val hasEventsConnection: Boolean
        get() = eventsApi != null

    /**
     * Initializes storage and restore credentials from storage (if exists)
     */
    internal fun internalInit(context: Context) {
        with(context.getSharedPreferences("OZ_AUTH", Context.MODE_PRIVATE)) {
            preferences = this
            restoreConnectionIfAny(ApiType.CORE)
            // Core is restored before events, but each restore finishes asynchronously, so their
            // completion order is not fixed.
            restoreConnectionIfAny(ApiType.EVENTS)
        }
    }

    internal val isLoggedIn: Boolean
        get() = coreApi != null

    internal fun setConnectionAsync(
        connection: PureLiveConnection?,
        type: ApiType,
        listener: StatusListener<String>? = null
    ): Cancelable {
        // Authentication runs before any field changes, so a failed login leaves the previous
        // connection and API in place; a null connection clears them and reports an empty token.
        return wrapSuspension(
            coroutineScope,
            { setConnectionAsyncInternal(connection, type) },
            statusListener(SetConnectionAsyncOnSuccess(listener), SetConnectionAsyncOnError(listener))
        )
    }

    /**
     * Loads Rollout Flags/AB Test configuration from server and applies it to the config
     */
    internal fun updateABFlags(): Cancelable = wrapSuspension(
        coroutineScope,
        { getApi().getABTestingConfiguration() },
        statusListener({ config.updateABFlags(it) }, { })
    )

    /**
     * Sends all buffered events to PureLive Events Api
     */
    internal fun uploadEvents(entries: List<JournalEntry>, listener: StatusListener<Unit>?): Cancelable? {
        // Fails at once only when both APIs are missing; otherwise getEventsApi chooses events
        // first, then core.
        return if (!hasEventsConnection && !isLoggedIn) {
            // The error goes to the listener synchronously and null is returned, so callers get no
            // Cancelable here.
            listener?.onError(ApiNotInitializedException())
            null
        } else {
            wrapSuspension(coroutineScope, {
                getEventsApi().uploadEvents(EventSessionsRequest(entries))
            }, listener)
        }
    }

    /**
     * Upload Media file to folder with specific media name
     * @param media source file to upload
     * @param folderId identifier of the folder to upload the media to
     */
    fun uploadMedia(media: PureLiveAbstractMedia, folderId: String, listener: StatusListener<Media?>?): Cancelable {
        return wrapSuspension(coroutineScope, { uploadMediaInternal(folderId, media, null) }, listener)
    }

    @Suppress("LongMethod")
    @Throws(PureLiveException::class)
    internal suspend fun uploadMediaInternal(folderId: String, media: PureLiveAbstractMedia, uploadListener: ((attempt: Int, progress: Int) -> Unit)?): Media? {
        // Counts attempts starting at 1; the progress callback reads it, so each progress report
        // carries the attempt in progress.
        var attempt = 0;
        // The whole file is read into memory once and the same bytes are reused on every retry.
        val data = media.mediaFile.readBytes()
        val payload = deviceInfo.getFolderPayload(!config.useMainCamera)
            .copy(
                mediaTags = mapOf(
                    media.mediaName to listOf(media.tag?.value.orEmpty()) + media.additionalTags +
                            listOf("video_selfie", "orientation_portrait").takeIf { media.isVideo }.orEmpty()
                ),
                mediaMeta = mapOf(media.mediaName to media.metaData)
            )
        var response: List<Media>? = null
        do {
            attempt++
            response = runCatching {
                getApi().uploadMediaToFolderWithSpecificId(
                    folderId,
                    MultipartBody.Part.createFormData(
                        media.mediaName,
                        media.mediaFile.name,
                        ProgressRequestBody(data) { progress -> uploadListener?.invoke(attempt, progress) }.stripLength()
                    ),
                    MultipartBody.Part.createFormData(
                        "payload",
                        null,
                        RequestBody.create(null, gson.toJson(payload)).stripLength()
                    )
                )
            }.recover {
                // if we exceeded retries => rethrow
                if (attempt >= config.uploadMediaSettings.attemptsCount) {
                    // On the last attempt any error escapes the loop, because recover rethrows it.
                    throw it
                }
                // else we should return null in response and retry after delay
                when {
                    // this error can happen if we switch internet connection periodically
                    // this error can happen if server is temporarily unavailable (disabled DNS)
                    it is SocketTimeoutException || it is TimeoutException || it is UnknownHostException -> Unit
                    // we can retry upload if server returns a 3xx-5xx error other than 401
                    it is HttpException && it.code() >= 300 && it.code() != 401 -> Unit
                    // we should exit from loop in any other error
                    else -> throw it
                }
                // A null response keeps the loop going. Example with attemptsCount 3: timeout,
                // then HTTP 503, then timeout ends with the third error thrown.
                null
            }.getOrNull()
            // Waits attemptsTimeout milliseconds after every attempt, before the loop condition is
            // checked.
            delay(timeMillis = config.uploadMediaSettings.attemptsTimeout)
        } while (response == null && attempt < config.uploadMediaSettings.attemptsCount)
        // An empty list from the server still ends the loop, because it is non-null, and gives a
        // null result here.
        return response?.firstOrNull()
    }
}
