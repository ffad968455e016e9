/*
 * Runs one analysis request from start to end. It validates every analysis's media, logs the
 * request, then runs the on-device and hybrid analyses locally. It then builds the set of media to
 * upload. If nothing needs uploading, it returns the local results with no folder. Otherwise it
 * requires a login and uploads the media. Hybrid results that have any non-successful media are
 * sent to the server together with the server-based analyses, and the code waits for their
 * results. Every return path goes through finish, which clears the request's media files.
 */
package com.calnevia.live.analysis

import com.calnevia.live.analysis.entity.Analysis
import com.calnevia.live.analysis.entity.AnalysisResult
import com.calnevia.live.analysis.entity.RequestResult
import com.calnevia.live.analysis.entity.Resolution
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.exceptions.TokenException
import com.calnevia.live.logging.JournalEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Internal class responsible for executing an analysis run. It processes the analysis request, handling on-device, hybrid, and server-based analyses.
 */
internal class AnalysisRunBlock(
    private val analysisRequest: AnalysisRequest,
    private val runner: AnalysisRequest.Runner,
    private val listener: AnalysisRequest.AnalysisListener,
) {
    /**
     * Invokes the analysis request processing. It performs on-device analysis, uploads media if needed, and waits for server results.
     * @return The result of the analysis request.
     */
    suspend operator fun invoke(): RequestResult {
        // The overall resolution is the highest of the results under Resolution's natural
        // ordering. An empty results list gives FAILED.
        fun finish(folderId: String?, results: List<AnalysisResult>): RequestResult {
            runner.clearMediaFiles(analysisRequest.mediaSet)
            val result = results.maxOfOrNull { it.resolution } ?: Resolution.FAILED
            return RequestResult(folderId, result, results)
        }

        // Each status is launched separately on Dispatchers.Main in a new scope, so the listener
        // runs on the main thread and this call never waits for it.
        val onStatusChange: (AnalysisRequest.AnalysisStatus) -> Unit = { status: AnalysisRequest.AnalysisStatus ->
          CoroutineScope(Dispatchers.Main).launch { listener.onStatusChange(status) }
        }

        val serverBasedAnalyses = analysisRequest.analyses.filter { it.mode == Analysis.Mode.SERVER_BASED }
        val hybridAnalyses = analysisRequest.analyses.filter { it.mode == Analysis.Mode.HYBRID }
        val onDeviceAnalyses = analysisRequest.analyses.filter { it.mode == Analysis.Mode.ON_DEVICE }

        // Only the media attached to analyses are validated here; analysisRequest.mediaSet is not
        // added to this list.
        val allMedia = mutableListOf<PureLiveAbstractMedia>()
        analysisRequest.analyses.forEach { analysis ->
          allMedia.addAll(analysis.mediaList)
        }

        // A single invalid media aborts the whole run before anything is logged or executed.
        if (allMedia.any { !it.validate() }) {
            throw IllegalStateException("Media files validation failed")
        }

        runner.ozLogger.logJournal(
            JournalEntry.Event.ANALYSIS_REQUEST_RUN,
            JournalEntry.Context(
                analysisRequest = runner.getAnalysisRequestForLog(analysisRequest),
            ),
        )

        val onDeviceResults = runner.runOnDeviceAnalyses(onStatusChange, onDeviceAnalyses)
        val hybridResults = runner.runOnDeviceAnalyses(onStatusChange, hybridAnalyses)

        // A set, so media shared by the request set, server-based analyses and hybrid uploads are
        // added once, under their equality.
        val mediaToUpload = analysisRequest.mediaSet.toMutableSet().apply {
          addAll(
            serverBasedAnalyses.flatMapTo(mutableSetOf()) { it.mediaList },
          )
        }.apply {
          addAll(
            runner.getHybridMediaToUpload(hybridResults),
          )
        }

        if (mediaToUpload.isEmpty()) {
          // We don't have to create the folder and wait for server after performing on device analyses
          // All the needed data is included in hybrid results
          return finish(folderId = null, onDeviceResults + hybridResults)
        }

        // A login is needed only once there is something to upload.
        if (!runner.service.isLoggedIn) throw TokenException()

        val (folderId, mediaInfos) = runner.uploadMedia(
          mediaToUpload,
          analysisRequest.folderMeta,
          analysisRequest.folderId,
          onStatusChange,
        )

        val offloadedHybridResults = mutableListOf<AnalysisResult>()
        val onDeviceRetry = mutableListOf<Analysis>()
        hybridResults.forEach { result ->
          val (offloadMedia, keepMedia) = result.resultMedia.partition { media -> media.resolution != Resolution.SUCCESS }
          if (offloadMedia.isNotEmpty()) {
            val analysis = Analysis(
              result.type,
              result.mode,
              offloadMedia.mapNotNull { it.sourceMedia.ozMedia },
              result.params ?: emptyMap(),
            ).apply {
              this.keepMedia = keepMedia
            }
            onDeviceRetry.add(analysis)
          } else {
            offloadedHybridResults.add(result)
          }
        }

        // Upload happened but no server analysis remains, so the folder id is still returned.
        if (serverBasedAnalyses.isEmpty() && onDeviceRetry.isEmpty()) {
          return finish(folderId, onDeviceResults + offloadedHybridResults)
        }

        onStatusChange(AnalysisRequest.AnalysisStatus.RunningAnalysis)
        val nodes = runner.addServerAnalyses(
          analyses = serverBasedAnalyses + onDeviceRetry,
          folderId,
          mediaInfos,
        )

        val analysisResults = runner.waitForServerResults(folderId, nodes, mediaInfos)
        // Hybrid results that were retried are replaced by their server results. Fully successful
        // hybrid results are kept as they were.
        return finish(folderId, analysisResults + offloadedHybridResults + onDeviceResults)
    }
}
