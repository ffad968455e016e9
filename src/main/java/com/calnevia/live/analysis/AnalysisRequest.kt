/*
 * Builds a request made of analyses and media, then runs it through the Runner, whose helpers
 * upload media into a server folder, register server analyses, poll their results, run on-device
 * analyses and choose which media to send after hybrid checks. The Builder collects media,
 * analyses and folder metadata, and the built request hands itself to a fresh Runner on each run
 * call. Runner.run wraps the run block in the SDK coroutine scope and sends the final
 * RequestResult or PureLiveException to an AnalysisListener, with progress passed as
 * AnalysisStatus values. Both outcomes clear the logger's scenarioSessionId before the listener is
 * called.
 */
package com.calnevia.live.analysis

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.calnevia.live.analysis.entity.Analysis
import com.calnevia.live.analysis.entity.Analysis.SizeReductionStrategy
import com.calnevia.live.analysis.entity.AnalysisResult
import com.calnevia.live.analysis.entity.RequestResult
import com.calnevia.live.analysis.entity.Resolution
import com.calnevia.live.analysis.entity.ResultMedia
import com.calnevia.live.analysis.entity.SourceMedia
import com.calnevia.live.analysis.ondevice.OnDeviceAnalyzer
import com.calnevia.live.core.Cancelable
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.statusListener
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveDocumentPhoto
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveShotSet
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveVideo
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.customization.PureLiveConfig
import com.calnevia.live.exceptions.NoAnalysisException
import com.calnevia.live.exceptions.NoMediaInAnalysisException
import com.calnevia.live.exceptions.PureLiveException
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.network.PureLiveService
import com.calnevia.live.network.model.AnalysesRequest
import com.calnevia.live.system.FileHelper
import com.calnevia.live.utils.gson
import com.calnevia.live.utils.wrapSuspension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import java.io.File
import java.io.FileInputStream

/**
 * Instances come only from Builder because the constructor is private; analyses and mediaSet are
 * var, so they can be reassigned after building.
 */
class AnalysisRequest private constructor(
    var analyses: List<Analysis>,
    var mediaSet: Set<PureLiveAbstractMedia>,
    internal val folderMeta: HashMap<String, String>,
    val folderId: String?
) {
    /**
     * Progress events passed to AnalysisListener.onStatusChange while a request runs.
     */
    sealed class AnalysisStatus {
        /**
         * In uploadMedia, from and uploadCount both receive the size of the filtered upload list,
         * index is the position in that list, and percentage comes from the upload progress
         * callback.
         */
        data class UploadingMedia @JvmOverloads constructor(
            val media: PureLiveAbstractMedia,
            val index: Int,
            val from: Int,
            val uploadCount: Int,
            val percentage: Int? = null
        ) : AnalysisStatus()

        object RunningAnalysis : AnalysisStatus()
    }

    /**
     * onStatusChange has an empty default body, so implementers only have to handle the two
     * outcomes.
     */
    interface AnalysisListener {
        fun onSuccess(result: RequestResult)
        fun onError(error: PureLiveException)
        fun onStatusChange(status: AnalysisStatus) {}
    }

    /**
     * Media go into a mutable set, so adding an equal media twice keeps one entry, while analyses
     * keep insertion order and may repeat.
     */
    class Builder {
        private val analyses = mutableListOf<Analysis>()
        private var mediaList = mutableSetOf<PureLiveAbstractMedia>()
        private var folderId: String? = null
        private var folderMeta = hashMapOf<String, String>()

        fun uploadMedia(vararg medias: PureLiveAbstractMedia) = also { mediaList.addAll(medias) }

        fun uploadMedia(list: List<PureLiveAbstractMedia>) = also { mediaList.addAll(list) }

        fun uploadMedia(media: PureLiveAbstractMedia) = also { mediaList.add(media) }

        fun addAnalyses(vararg analyses: Analysis) = also { analyses.forEach { addAnalysis(it) } }

        fun addAnalyses(analyses: List<Analysis>) = also { analyses.forEach { addAnalysis(it) } }

        /**
         * Every analysis must carry media; the vararg and list overloads call this one item at a
         * time, so a bad item throws after earlier items were already added.
         */
        fun addAnalysis(analysis: Analysis) = also {
            if (analysis.mediaList.isEmpty())
                throw NoMediaInAnalysisException(analysis)
            else analyses.add(analysis)
        }

        fun setFolderId(folderId: String?) = also { this.folderId = folderId }

        /**
         * Pairs are written in order, so a repeated key keeps the last value given.
         */
        fun addFolderMeta(vararg metaData: Pair<String, String>) =
            also { metaData.forEach { folderMeta[it.first] = it.second } }

        fun addFolderMeta(metaData: Map<String, String>) = also {
            folderMeta.putAll(metaData)
        }

        /**
         * A request needs at least one media or one analysis; a request with media and no analyses
         * is accepted.
         */
        fun build() = if (mediaList.isEmpty() && analyses.isEmpty())
            throw NoAnalysisException()
        else AnalysisRequest(analyses, mediaList, folderMeta, folderId)
    }

    /**
     * Holds the collaborators for one run; AnalysisRequest.run creates a new Runner on each call.
     */
    internal class Runner(
        internal val service: PureLiveService,
        internal val ozLogger: PureLiveLogger,
        private val onDeviceAnalyzer: OnDeviceAnalyzer,
        private val config: PureLiveConfig,
        private val coroutineScope: CoroutineScope,
        private val fileHelper: FileHelper,
    ) {

        /**
         * Flattens the request into journal form: analyses become type and mode names plus media
         * names, and media become tag name, file path and media name, with a null tag logged as an
         * empty string.
         */
        internal fun getAnalysisRequestForLog(analysisRequest: AnalysisRequest) =
            JournalEntry.Context.AnalysisRequest(
                analysisRequest = analysisRequest.analyses.map {
                    JournalEntry.Context.AnalysisRequest.Analysis(
                        analysisType = it.type.name,
                        analysisMode = it.mode.name,
                        mediaList = it.mediaList.map { it.mediaName }
                    )
                },
                mediaList = analysisRequest.mediaSet.map {
                    JournalEntry.Context.AnalysisRequest.Media(
                        tagType = it.tag?.name.orEmpty(),
                        path = it.mediaFile.path,
                        mediaName = it.mediaName
                    )
                },
                customMetadataFolder = analysisRequest.folderMeta,
                folderId = analysisRequest.folderId
            )

        /**
         * The returned Cancelable comes from wrapSuspension, which runs the run block in
         * coroutineScope and routes its outcome to the success or error lambda below.
         */
        @Suppress("DEPRECATION")
        fun run(
            analysisRequest: AnalysisRequest,
            listener: AnalysisListener,
        ): Cancelable = coroutineScope.wrapSuspension(
            { AnalysisRunBlock(analysisRequest, this, listener)() },
            statusListener(
                { value: RequestResult ->
                    ozLogger.logJournal(
                        JournalEntry.Event.ANALYSIS_REQUEST_RESULT,
                        JournalEntry.Context(analysisRequestResult = value)
                    )
                    // The session id is cleared before the listener is called, so a request
                    // started from inside the listener does not carry the finished session id.
                    ozLogger.scenarioSessionId = null
                    listener.onSuccess(value)
                },
                { exception: PureLiveException ->
                    ozLogger.logError("Analysis request failure - ${exception.message}, trace - ${exception.stackTraceToString()}")
                    // The failure is logged with message and full stack trace before the listener
                    // is told.
                    ozLogger.scenarioSessionId = null
                    listener.onError(exception)
                }
            )
        )

        /**
         * Each delete is wrapped on its own, so one failing file does not stop the others from
         * being deleted.
         */
        internal fun clearMediaFiles(mediaSet: Set<PureLiveAbstractMedia>) = mediaSet.forEach {
            runCatching { it.mediaFile.delete() }
        }

        @Suppress("LocalVariableName")
        internal suspend fun uploadMedia(
            mediaList: Set<PureLiveAbstractMedia>,
            folderMeta: Map<String, String>,
            folderId: String?,
            onStatusUpdateListener: (AnalysisStatus) -> Unit
        ): Pair<String, List<SourceMedia>> {
            // A given folderId is reused as is; folderMeta is only sent when a new folder has to
            // be created.
            val folderIdResult = folderId ?: service.addFolderInternal(folderMeta).folderId
            // The folder's existing media are fetched so files already uploaded under the same
            // name are skipped below and reused in the result.
            val mediaUploaded = service.getFolder(folderIdResult).media
            val mediaSet = mediaList.flatMap {
                // A best-shot photo tagged as selfie is added only for a video with a bestShotPath
                // and only when config.sendBestShot is on.
                val bestShot = (it as? PureLiveVideo)?.bestShotPath?.let { path ->
                    PureLiveDocumentPhoto(tag = PureLiveMediaTag.PhotoSelfie, photoPath = path)
                }.takeIf { config.sendBestShot }

                // The frame archive is added only when sendOnDeviceFrames is on, the media is a
                // video and packing produced a non-empty file; it keeps the video's tag and gets
                // an extra tag.
                val onDeviceFrames = if (config.sendOnDeviceFrames && it is PureLiveVideo) {
                    getOnDeviceFramesArchive(it)?.let { archiveFile ->
                        if (archiveFile.exists() && archiveFile.length() > 0) {
                            PureLiveShotSet(
                                tag = it.tag,
                                archivePath = archiveFile.absolutePath,
                                additionalTags = listOf("supp_ondeviceframe")
                            )
                        } else null
                    }
                } else null
                // Each input media expands to at most three uploads, the original first, so
                // distinctBy keeps the original when names collide.
                listOfNotNull(it, bestShot, onDeviceFrames)
            }
                .distinctBy { it.mediaFile.name }
                .filter { mediaUploaded.firstOrNull { upId -> upId.originalName == it.mediaFile.name } == null }
                // Large videos are compressed before upload; the original is used if compression fails
                .map {
                    // A video whose length is 12,000,000 is compressed, one of 9,999,999 is sent
                    // unchanged.
                    if (it.isVideo && it.mediaFile.length() >= 10000000L)
                        runCatching { fileHelper.compressVideo(it) }.getOrDefault(it)
                    else it
                }

            // Media for which uploadMediaInternal returns null are dropped and never reach
            // sourceMediaList.
            val analyseableMedia = mediaSet.mapIndexedNotNull { index, media ->
                service.uploadMediaInternal(folderIdResult, media) { _, percentage ->
                    onStatusUpdateListener(
                        AnalysisStatus.UploadingMedia(media, index, mediaSet.size, mediaSet.size, percentage)
                    )
                }
            }
            // Previously uploaded media come first; ozMedia is looked up by file name in the
            // caller's mediaList, so entries whose name matches none of those files get a null
            // ozMedia.
            val sourceMediaList = (mediaUploaded + analyseableMedia).map { media ->
                SourceMedia(
                    ozMedia = mediaList.firstOrNull { it.mediaFile.name == media.originalName },
                    mediaId = media.mediaId,
                    mediaType = media.mediaType,
                    tags = media.tags,
                    originalName = media.originalName
                )
            }
            // The folder id, given or newly created, is returned so later server calls target the
            // same folder.
            return folderIdResult to sourceMediaList
        }

        /**
         * Grabs three frames from the video and packs them into one archive; any exception along
         * the way turns the result into null.
         */
        private fun getOnDeviceFramesArchive(video: PureLiveVideo): File? = kotlin.runCatching {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(FileInputStream(video.videoPath).fd)
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Duration metadata is in milliseconds and frame times are in microseconds; a missing
            // duration gives 0, so all three frames are taken at time 0.
            val timeInMicrosec = (time?.toLong() ?: 0L) * 1000

            // For a 10,000 ms video the times are 0, 4,000,000 and 10,000,000 microseconds with
            // the VideoSelfieScan tag, and 0, 5,000,000 and 10,000,000 otherwise.
            val frames = listOf(0L, (timeInMicrosec / when (video.tag) {
                PureLiveMediaTag.VideoSelfieScan -> 2.5
                else -> 2.0
            }).toLong(), timeInMicrosec)
                .mapNotNull {
                    // Frames the retriever cannot produce are null and dropped, so the archive may
                    // hold fewer than three images.
                    retriever.getFrameAtTime(it, MediaMetadataRetriever.OPTION_CLOSEST)
                }
            retriever.release()
            // Every frame is scaled to 240 by 320 without keeping its aspect ratio before packing.
            return@runCatching FileHelper.packBitmaps(
                context = CoreInternal.context,
                bitmaps = frames.map { Bitmap.createScaledBitmap(it, 240, 320, false) }
            )
        }.getOrNull()

        /**
         * For each hybrid on-device result, decides per result media what to upload for server
         * checks, tagging each chosen media with its on-device confidence.
         */
        internal suspend fun getHybridMediaToUpload(
            hybridOnDeviceAnalysisResults: List<AnalysisResult>
        ) : List<PureLiveAbstractMedia> {
            return hybridOnDeviceAnalysisResults.flatMap {
                it.resultMedia.mapNotNull { resultMedia ->
                    val analysis = it.analysis
                    val sizeReductionStrategy = analysis?.strategy
                    val source = resultMedia.sourceMedia.ozMedia
                    val media = if (analysis != null && sizeReductionStrategy != null && source != null)
                        // The analysis' strategy is applied only to a video that passed on device
                        // in an analysis not marked FAILED; other sources are uploaded unchanged,
                        // and results without analysis, strategy or source are skipped.
                        if (source.isVideo && resultMedia.resolution == Resolution.SUCCESS && it.resolution != Resolution.FAILED)
                            when (sizeReductionStrategy) {
                                SizeReductionStrategy.UPLOAD_ORIGINAL -> source
                                SizeReductionStrategy.UPLOAD_COMPRESSED -> runCatching { fileHelper.compressVideo(source) }.getOrDefault(source)
                                // Falls back to the video itself when it has no best-shot media.
                                SizeReductionStrategy.UPLOAD_BEST_SHOT -> (source as? PureLiveVideo)?.bestShotMedia ?: source
                                SizeReductionStrategy.UPLOAD_NOTHING -> null
                            }
                        else
                            source
                    else
                        null

                    if (media != null) {
                        // metaData is replaced, not merged; a missing score is written as an empty
                        // string, and when the source itself is returned its own metadata changes.
                        media.metaData = (mapOf("on-device-liveness-confidence" to (resultMedia.confidenceScore?.toString().orEmpty())) )
                        media
                    } else {
                        null
                    }
                }
            }
        }

        /**
         * Registers one server analysis per entry, tagging each with its list position as "index"
         * and attaching the uploaded media ids whose ozMedia belongs to that analysis; media
         * without an id are left out.
         */
        @Suppress("DEPRECATION")
        internal suspend fun addServerAnalyses(
            analyses: List<Analysis>,
            folderId: String,
            sourceMediaList: List<SourceMedia>
        ): Map<String?, Analysis> = service.addFolderAnalyzesInternal(
            folderId = folderId,
            analyzesRequest = AnalysesRequest(
                analyses.mapIndexed { index, analysis ->
                    AnalysesRequest.AnalyseRequest(
                        type = analysis.type.name,
                        metaData = mapOf("index" to index),
                        sourceMedia = sourceMediaList
                            .filter { sourceMedia -> sourceMedia.ozMedia in analysis.mediaList }
                            .mapNotNull { it.mediaId },
                        params = analysis.params
                    )
                }
            )
        ).let { analysesResponse ->
            // Responses are matched by the "index" meta data, falling back to their position
            analyses.mapIndexed { index, analysis ->
                val analyseResponse = analysesResponse.firstOrNull { it.metaData?.get("index") == index }
                    ?: analysesResponse.getOrNull(index)
                // Analyses with no matching response get a null key, and toMap keeps only the last
                // of any repeated keys.
                analyseResponse?.analyseId to analysis
            }.toMap()
        }

        /**
         * Polls the folder's analyses: one wait of 2000 ms, then another fetch every 2000 ms while
         * any is processing, all bounded by SERVER_BASED_ANALYSIS_TIMEOUT, after which withTimeout
         * throws.
         */
        @Suppress("DEPRECATION")
        internal suspend fun waitForServerResults(
            folderId: String,
            serverAnalysesMap: Map<String?, Analysis>,
            sourceMediaList: List<SourceMedia>
        ): List<AnalysisResult> = withTimeout(SERVER_BASED_ANALYSIS_TIMEOUT) {
            delay(2000)
            var serverAnalysesResult =
                service.getAnalyzesForFolderInternal(folderId)
            while (serverAnalysesResult.any { it.isProcessing() }) {
                delay(2000)
                serverAnalysesResult = service.getAnalyzesForFolderInternal(folderId)
            }
            serverAnalysesResult.map { analyseResponse ->
                val analysis = serverAnalysesMap[analyseResponse.analyseId]
                // The server resolution is matched to the enum ignoring case; a null or unknown
                // value becomes FAILED.
                val resultResolution = Resolution.values().find {
                    it.name.equals(analyseResponse.resolution, ignoreCase = true)
                } ?: Resolution.FAILED
                // Responses whose id is not in serverAnalysesMap get no result media and default
                // to QUALITY and SERVER_BASED; otherwise each media of the analysis gets one
                // ResultMedia, followed by the analysis' keepMedia.
                val resultMedia = analysis?.let { foundAnalysis ->
                    foundAnalysis.mediaList.map { media ->
                        val sourceMedia = sourceMediaList.firstOrNull { it.ozMedia == media }

                        ResultMedia(
                            resultResolution,
                            foundAnalysis.type,
                            false,
                            sourceMedia ?: SourceMedia(ozMedia = media),
                            analyseResponse.resultsMedia?.find {
                                // A media's score comes from the server result whose image or
                                // video source id equals that media's uploaded id.
                                it.sourceImageId == sourceMedia?.mediaId
                                        || it.sourceVideoId == sourceMedia?.mediaId
                            }?.resultsData?.confidenceSpoofing?.toFloat()
                        )
                    } + foundAnalysis.keepMedia
                } ?: emptyList()
                AnalysisResult(
                    resolution = resultResolution,
                    type = analysis?.type ?: Analysis.Type.QUALITY,
                    mode = analysis?.mode ?: Analysis.Mode.SERVER_BASED,
                    resultMedia = resultMedia,
                    confidenceScore = if (analysis?.type == Analysis.Type.BIOMETRY) {
                        // Biometry reports the biometry confidence; other types use the spoofing
                        // confidence, else the highest score among the result media.
                        analyseResponse.resultsData?.confidenceBiometry?.toFloat()
                    } else {
                        analyseResponse.resultsData?.confidenceSpoofing?.toFloat()
                            ?: resultMedia.mapNotNull { it.confidenceScore }.maxOrNull()
                    },
                    analysisId = analyseResponse.analyseId,
                    error = if (resultResolution == Resolution.FAILED)
                        AnalysisResult.AnalysisError(analyseResponse.errorMessage, analyseResponse.errorCode)
                    else null,
                    serverRawResponse = gson.toJson(analyseResponse)
                )
            }
        }

        /**
         * Runs the on-device analyses one after another, sending RunningAnalysis before each; any
         * exception becomes an error AnalysisResult for that analysis, so the rest still run.
         */
        internal fun runOnDeviceAnalyses(
            onStatusUpdateListener: (AnalysisStatus) -> Unit,
            onDeviceAnalyses: List<Analysis>
        ) = onDeviceAnalyses.map { analysis ->
            onStatusUpdateListener(AnalysisStatus.RunningAnalysis)
            runCatching {
                when (analysis.type) {
                    // QUALITY and DOCUMENTS throw here and therefore come out as error results
                    // through getOrElse.
                    Analysis.Type.QUALITY -> throw PureLiveException("Not supported")
                    Analysis.Type.LIVENESS -> onDeviceAnalyzer.runOnDeviceLivenessAnalysis(
                        analysis.mediaList,
                        isHybrid = analysis.mode == Analysis.Mode.HYBRID
                    )
                    // The biometry pair is widened to a triple with a null third value so all
                    // branches destructure alike.
                    Analysis.Type.BIOMETRY -> onDeviceAnalyzer.runOnDeviceBiometryAnalysis(analysis.mediaList)
                        .let { (isApproved, score) -> Triple(isApproved, score, null) }
                    Analysis.Type.DOCUMENTS -> throw PureLiveException("Not supported")
                }.let { (resultResolution, keepMedia, analyseResponse) ->
                    AnalysisResult(
                        resultResolution,
                        analysis,
                        keepMedia,
                        analyseResponse
                    )
                }
            }.getOrElse { exception -> AnalysisResult(exception, analysis) }
        }
    }

    /**
     * Adapts plain lambdas to AnalysisListener; without onStatusUpdateListener status events are
     * ignored.
     */
    fun run(
        resultListener: (RequestResult) -> Unit,
        errorListener: (Exception) -> Unit,
        onStatusUpdateListener: ((AnalysisStatus) -> Unit)? = null
    ): Cancelable {
        return run(
            listener = object : AnalysisListener {
                override fun onSuccess(result: RequestResult) = resultListener(result)

                override fun onError(error: PureLiveException) = errorListener(error)

                override fun onStatusChange(status: AnalysisStatus) {
                    onStatusUpdateListener?.invoke(status)
                }
            }
        )
    }

    /**
     * Uses the SDK-wide service, config, coroutine scope and the logger, analyzer and file helper
     * objects.
     */
    fun run(listener: AnalysisListener): Cancelable {
        return Runner(
            PureLiveLivenessSDK.service,
            PureLiveLogger,
            OnDeviceAnalyzer,
            PureLiveLivenessSDK.config,
            PureLiveLivenessSDK.coroutineScope,
            FileHelper
        ).run(this, listener)
    }

    private companion object {
        /**
         * Milliseconds allowed for polling server results in waitForServerResults.
         */
        @Deprecated("") const val SERVER_BASED_ANALYSIS_TIMEOUT = 120_000L
    }
}
