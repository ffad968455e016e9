/*
 * Runs the liveness and biometry checks on the device and records each stage in the journal.
 * Liveness decodes frames from a shot-set archive, a photo or three points of a video, scores each
 * frame with the spoofing model, takes a median per media, and approves only when every median is
 * at or below a threshold. Biometry crops each image to 3:4, aligns the face using landmarks from
 * the shared podium analyzer, scores consecutive image pairs, and approves when the weakest pair
 * reaches its threshold. Both public entry points first check the build flavor and the license,
 * throwing PureLiveException if either check fails.
 */
package com.calnevia.live.analysis.ondevice

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Build
import android.util.Size
import com.calnevia.live.BuildConfig
import com.calnevia.live.analysis.entity.Analysis
import com.calnevia.live.analysis.ondevice.analyzers.Analyzer
import com.calnevia.live.analysis.ondevice.analyzers.BioAnalyzer
import com.calnevia.live.analysis.ondevice.analyzers.PodiumAnalyzer
import com.calnevia.live.analysis.ondevice.analyzers.SpoofingAnalyzer
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveDocumentPhoto
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveShotSet
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveVideo
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.exceptions.PureLiveException
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.podium.entity.AnalysisOutput
import com.calnevia.live.utils.calculateHash
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread

internal object OnDeviceAnalyzer {
    /**
     * Liveness scores are read as lower-is-better: a media passes when its median score is at or
     * below this value.
     */
    private const val LIVENESS_ANALYSIS_THRESHOLD = 0.5
    /**
     * Hybrid runs use this stricter bound, so a median must be 0.3 or lower to pass.
     */
    private const val LIVENESS_HYBRID_ANALYSIS_THRESHOLD = 0.3
    /**
     * Biometry scores are higher-is-better: the lowest pair score must be at least this value.
     */
    private const val BIOMETRY_ANALYSIS_THRESHOLD = 0.84

    private val livenessAnalyzer: Analyzer<Bitmap?, Float> by lazy { SpoofingAnalyzer() }

    /**
     * The landmark model is shared through CoreInternal rather than created here, and preload does
     * not warm it.
     */
    private val faceLandMarksAnalyzer: PodiumAnalyzer by lazy { CoreInternal.podiumAnalyzer }

    private val bioAnalyzer: Analyzer<Pair<Bitmap, Bitmap>, Float> by lazy { BioAnalyzer() }

    // Initializes the lazy analyzers in the background
    internal fun preload() {
        // Reading the lazy properties forces their models to load on a worker thread, so the first
        // analysis call does not pay that cost on the caller's thread.
        thread {
            livenessAnalyzer
            bioAnalyzer
        }
    }

    private fun logOnDeviceAnalysisResult(
        type: Analysis.Type,
        scores: List<Float>,
        threshold: Double,
        isApproved: Boolean,
        averageScore: Double,
    ) {
        PureLiveLogger.logJournal(
            event = JournalEntry.Event.ON_DEVICE_ANALYSIS_RESULT,
            context = JournalEntry.Context(
                analysisType = type.name,
                analysisScores = scores,
                thresholdScore = threshold,
                isApprovedScore = isApproved,
                averageScore = averageScore,
            ),
        )
    }

    private fun logOnDeviceAnalysisStart(
        type: Analysis.Type,
        mediaNames: List<String>,
        modelName: String,
        isHybrid: Boolean,
    ) {
        PureLiveLogger.logJournal(
            event = if (isHybrid) JournalEntry.Event.HYBRID_ANALYSIS_START else JournalEntry.Event.ON_DEVICE_ANALYSIS_START,
            context = JournalEntry.Context(
                analysisType = type.name,
                mediaNames = mediaNames,
                modelName = modelName,
            ),
        )
    }

    private fun logOnDeviceImageInfo(path: String) {
        PureLiveLogger.logJournal(
            event = JournalEntry.Event.ON_DEVICE_IMAGE_INFO,
            context = JournalEntry.Context(
                onDeviceImageInfo = path.getOnDeviceImageInfo(),
            ),
        )
    }

    /**
     * Returns one score per decoded frame. Any exception, whether from decoding, the retriever or
     * the model, turns into an empty list, which the caller treats as a rejected media.
     */
    private fun runOnDeviceLivenessAnalysis(media: PureLiveAbstractMedia): List<Float> {
        return runCatching {
            val frameList = when (media) {
                is PureLiveShotSet -> {
                    // Every archive entry is decoded in order; decodeStream may yield null for an
                    // unreadable entry, and the analyzer's input type accepts null. A failure
                    // while reading the archive gives an empty frame list.
                    runCatching {
                        ZipInputStream(FileInputStream(media.archivePath)).use { zis ->
                            generateSequence { zis.nextEntry }
                                .map {
                                    val imageBytes = zis.readBytes()
                                    val inputStream = ByteArrayInputStream(imageBytes)
                                    BitmapFactory.decodeStream(inputStream)
                                }
                                .toList()
                        }
                    }.getOrElse { emptyList() }
                }

                is PureLiveDocumentPhoto -> {
                    logOnDeviceImageInfo(media.photoPath)
                    listOf(BitmapFactory.decodeFile(media.photoPath))
                }

                is PureLiveVideo -> {

                    val metaRetriever = MediaMetadataRetriever()
                    metaRetriever.setDataSource(FileInputStream(media.videoPath).fd)

                    val videoDurationMicro =
                        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            ?.toLong() ?: 0L
                    // Android reports the duration in milliseconds, and multiplying by 1000 gives
                    // the microseconds that getFrameAtTime expects.
                    val videoDuration = videoDurationMicro * 1000
                    // Frames are sampled at the start, the midpoint and the end; for a 4 s video
                    // these are 0, 2,000,000 and 4,000,000 microseconds.
                    val videoTimings = listOf(0.toLong(), videoDuration / 2, videoDuration)
                    media.tag
                    PureLiveMediaTag.VideoSelfieScan
                    // OPTION_CLOSEST with an explicit time is used only from API 26; older devices
                    // get a single frame at the retriever's default position.
                    val frames = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        videoTimings.map { metaRetriever.getFrameAtTime(it, MediaMetadataRetriever.OPTION_CLOSEST) }
                    } else {
                        listOf(metaRetriever.frameAtTime)
                    }
                    // The retriever is released before logging, but only after all frames have
                    // been extracted.
                    metaRetriever.release()

                    PureLiveLogger.logJournal(
                        event = JournalEntry.Event.ON_DEVICE_VIDEO_INFO,
                        context = JournalEntry.Context(
                            videoInfo = JournalEntry.Context.OnDeviceVideoInfo(
                                fileName = media.mediaName,
                                fileHash = calculateHash(media.mediaFile),
                                duration = videoDuration,
                                dimensions = frames.firstOrNull()?.let { "${it.height}x${it.width}" } ?: "",
                                size = media.mediaFile.length(),
                                timings = videoTimings,
                            ),
                        ),
                    )
                    frames
                }
            }
            frameList.map { livenessAnalyzer.analyzeData(it) }
        }.getOrElse { emptyList() }
    }

    internal fun runOnDeviceLivenessAnalysis(
        mediaList: List<PureLiveAbstractMedia>,
        isHybrid: Boolean = false,
    ): Triple<Boolean, Float, Map<PureLiveAbstractMedia, Pair<Boolean, Float>>> {
        // Both guards run before any logging or model use, so a blocked call leaves no journal
        // entry.
        if (!BuildConfig.IS_FULL_SDK) {
            throw PureLiveException("To run the on-device analysis, please ensure you use the full SDK version")
        }
        if (!PureLiveLivenessSDK.licenseManager.isOnDeviceLivenessEnabled()) {
            throw PureLiveException("On-device-liveness is disabled by license")
        }

        logOnDeviceAnalysisStart(
            type = Analysis.Type.QUALITY,
            mediaNames = mediaList.map { it.mediaName },
            modelName = livenessAnalyzer.modelName(),
            isHybrid = isHybrid,
        )

        val threshold = if (isHybrid) {
            LIVENESS_HYBRID_ANALYSIS_THRESHOLD
        } else {
            LIVENESS_ANALYSIS_THRESHOLD
        }

        val results = mutableListOf<Float>()
        // For example, sorted scores [0.1, 0.2, 0.4, 0.6] give middle 2 and a median of (0.2 +
        // 0.4) / 2 = 0.3, which passes both the 0.5 and the hybrid 0.3 bound. A media with no
        // scores becomes (false, 1.0).
        val mediaScores = mediaList.associateWith {
            val analyzedList = runOnDeviceLivenessAnalysis(it)
            results.addAll(analyzedList)
            // Median of the frame scores decides the result for the media
            (analyzedList.sorted().takeIf { it.isNotEmpty() }?.let {
                val middle = it.size / 2
                val score = if (it.size % 2 == 0) {
                    (it[middle - 1] + it[middle]) / 2
                } else {
                    it[middle]
                }
                (score <= threshold) to score
            }) ?: (false to 1.0f)
        }
        // all() over an empty map is true, so an empty mediaList counts as approved, and its
        // average is NaN.
        val isApproved = mediaScores.values.all { (approved, _) -> approved }

        logOnDeviceAnalysisResult(
            type = Analysis.Type.QUALITY,
            scores = results,
            averageScore = mediaScores.values.map { (_, score) -> score }.average(),
            isApproved = isApproved,
            threshold = threshold,
        )

        // Returns overall approval, the mean of the per-media medians, and each media's own pass
        // flag and median.
        return Triple(
            isApproved,
            mediaScores.values.map { (_, score) -> score }.average().toFloat(),
            mediaScores,
        )
    }

    /**
     * When the landmark model returns no FacialLandmarks output, the cropped but unaligned bitmap
     * is returned.
     */
    private fun getAlignedFrame(path: String): Bitmap {
        val rawBitmap = path.getFrameForBiometryAnalysis()
        return faceLandMarksAnalyzer.analyzeBitmap(rawBitmap).values
            .filterIsInstance<AnalysisOutput.FacialLandmarks>()
            .firstOrNull()
            ?.data
            ?.let { data ->
                // Normalizes the landmark coordinates by the 240x320 frame size
                val coordinates = data.map { coordinate ->
                    coordinate.mapIndexed { index, value ->
                        value / if (index == 0) 240.0 else 320.0
                    }.toDoubleArray()
                }.toTypedArray()

                // The landmarks are logged after normalization, so the journal holds the same
                // fractions that are passed to AlignUtils.align.
                logOnDeviceAlignFaceInfo(path, coordinates)

                AlignUtils.align(rawBitmap, coordinates)
            } ?: rawBitmap
    }

    // Crops the image from the top left corner to a 3:4 aspect ratio
    private fun String.getFrameForBiometryAnalysis(): Bitmap {
        val originImage = BitmapFactory.decodeFile(this)
        val originImageWidth = originImage.width
        val originImageHeight = originImage.height

        // Comparing width*4 with height*3 avoids float division. A 600x1000 image is too tall and
        // becomes 600x800; a 1000x600 image is too wide and becomes 450x600; an exact 3:4 image is
        // returned unchanged.
        val targetImageSize = when {
            originImageWidth * 4 < originImageHeight * 3 -> {
                val height = (originImageWidth / 0.75f).toInt()
                val width = originImageWidth
                Size(width, height)
            }

            originImageWidth * 4 > originImageHeight * 3 -> {
                val height = originImageHeight
                val width = (originImageHeight * 0.75f).toInt()
                Size(width, height)
            }

            else -> {
                return originImage
            }
        }

        return Bitmap.createBitmap(
            originImage,
            0,
            0,
            targetImageSize.width,
            targetImageSize.height,
        )
    }

    private fun String.getOnDeviceImageInfo(): JournalEntry.Context.OnDeviceImageInfo? {
        // Any failure, such as an unreadable file, yields null instead of throwing. A missing hash
        // becomes an empty string, and a path without a dot gives the whole path as the extension.
        return runCatching {
            JournalEntry.Context.OnDeviceImageInfo(
                path = this,
                hash = calculateHash(File(this)) ?: "",
                size = BitmapFactory.decodeFile(this).let { "${it.height}x${it.width}" },
                length = File(this).length(),
                extension = this.substringAfterLast("."),
            )
        }.getOrNull()
    }

    private fun logOnDeviceAlignFaceInfo(
        path: String,
        coordinates: Array<DoubleArray>,
    ) {
        PureLiveLogger.logJournal(
            event = JournalEntry.Event.ON_DEVICE_ALIGN_FACE,
            context = JournalEntry.Context(
                alignFaceInfo = JournalEntry.Context.AlignFaceInfo(
                    onDeviceImageInfo = path.getOnDeviceImageInfo(),
                    landmarks = coordinates.map { it.toList() },
                ),
            ),
        )
    }

    internal fun runOnDeviceBiometryAnalysis(
        mediaList: List<PureLiveAbstractMedia>,
    ): Triple<Boolean, Float, List<AnalysisOutput.Movement>?> {
        if (!BuildConfig.IS_FULL_SDK) {
            throw PureLiveException("To run the on-device analysis, please ensure you use the full SDK version")
        }
        if (!PureLiveLivenessSDK.licenseManager.isOnDeviceLivenessEnabled()) {
            throw PureLiveException("On-device-liveness is disabled by license")
        }

        // The start event is logged before the path checks, so a call that throws for too few
        // media still appears as started.
        logOnDeviceAnalysisStart(Analysis.Type.BIOMETRY, mediaList.map { it.mediaName }, bioAnalyzer.modelName(), false)

        // Media with no image path are dropped before counting, so at least two of them must have
        // one.
        val mediaListPaths = mediaList.mapNotNull { it.imagePath }
        if (mediaListPaths.isEmpty()) throw PureLiveException("No media found")
        if (mediaListPaths.size < 2) throw PureLiveException("Media list must consist of at least 2 elements")

        val alignedBitmaps = mediaListPaths
            .map {
                val alignedBitmap = getAlignedFrame(it)
                // Each aligned frame is also written to app storage as a lossless PNG under a
                // random UUID name; the in-memory bitmap is what gets compared.
                FileOutputStream(File(CoreInternal.context.filesDir, "${UUID.randomUUID()}.png")).use { out ->
                    alignedBitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        out,
                    )
                }
                alignedBitmap
            }

        // Only neighbours are compared: images A, B, C give the pairs (A, B) and (B, C). A pair
        // that throws scores 0.0, which fails the threshold.
        val results = alignedBitmaps.zipWithNext().map { (firstImg, secondImg) ->
            kotlin.runCatching { bioAnalyzer.analyzeData(firstImg to secondImg) }.getOrElse { 0.0f }
        }

        // The weakest pair decides the result; scores 0.9 and 0.8 give 0.8, which is below 0.84
        // and is rejected.
        val result = results.minOrNull() ?: 0.0f

        val isApproved = result >= BIOMETRY_ANALYSIS_THRESHOLD

        logOnDeviceAnalysisResult(Analysis.Type.BIOMETRY, results, BIOMETRY_ANALYSIS_THRESHOLD, isApproved, result.toDouble())

        // Biometry produces no movement data, so the third element is always null.
        return Triple(isApproved, result, null)
    }
}
