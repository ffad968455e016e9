/*
 * Passes camera frames to a listener and to every active H.264 recorder, and each recorder writes
 * its own MP4 file. Frames come from an ImageReader surface on a dedicated handler thread when
 * useImageReader is set, or from callers of handleImage. Each frame is wrapped as an NV12Image and
 * given first to onImageAvailable, then to each registered RecorderImpl under a shared lock. A
 * recorder configures and starts its encoder, registers itself, and drains encoded output on its
 * own thread into a muxer. release tears down the recorders before closing the reader and quitting
 * the thread.
 */
package com.calnevia.live.media

import android.graphics.ImageFormat
import android.media.Image
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.calnevia.live.core.ErrorHandler
import com.calnevia.live.customization.PureLiveConfig
import com.calnevia.live.system.PreferencesHelper
import java.io.File
import kotlin.concurrent.thread

class ImageCapture(
    private val width: Int,
    private val height: Int,
    private val config: PureLiveConfig,
    private val useImageReader: Boolean,
    private val onImageAvailable: (NV12Image) -> Unit,
) {

    /**
     * The handler thread is started only in ImageReader mode, but release quits it in both modes.
     */
    private val captureThread = HandlerThread("ImageCapture").also { if (useImageReader) it.start() }
    /**
     * The reader and its surface exist even when useImageReader is false, but a listener is
     * attached only in ImageReader mode. With two images, acquireLatestImage drops older pending
     * frames when processing falls behind.
     */
    private val imageReader =
        ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2).apply {
            if (useImageReader) {
                // One Reusable is handed to every frame converted on the capture thread. The
                // handleImage path does not use it.
                val reusable = NV12Image.Reusable()
                setOnImageAvailableListener(
                    {
                        // acquireLatestImage returns null when no image is pending, and then the
                        // callback does nothing.
                        it.acquireLatestImage()?.let { image ->
                            val nv12Image = NV12Image(image, config, reusable)
                            onImageAvailable(nv12Image)
                            synchronized(lock) {
                                recorders.forEach { recorder -> recorder.handleImage(nv12Image) }
                            }
                            // The Image is closed only after the listener and all recorders have
                            // returned, which frees its slot in the two-image reader.
                            image.close()
                        }
                    },
                    Handler(captureThread.looper),
                )
            }
        }
    val surface: Surface get() = imageReader.surface

    /**
     * Guards recorders, which are touched from the capture thread, handleImage callers, recorder
     * construction and release.
     */
    private val lock = Any()
    private val recorders = mutableListOf<RecorderImpl>()

    /**
     * Follows the same fan-out as the reader listener, but for images the caller supplies. The
     * image is not closed here.
     */
    fun handleImage(image: Image) {
        val nv12Image = NV12Image(image, config)
        onImageAvailable(nv12Image)
        synchronized(lock) {
            recorders.forEach { it.handleImage(nv12Image) }
        }
    }

    /**
     * Constructing the recorder starts the encoder and registers it, so frames reach it
     * immediately.
     */
    fun recordVideo(
        outputFile: File,
        bitRate: Int,
        frameRate: Int,
        orientationHint: Int?,
        errorHandler: ErrorHandler,
    ): Recorder = RecorderImpl(outputFile, bitRate, frameRate, orientationHint, errorHandler)

    fun release() {
        // The list is copied because each release removes its own entry. The nested synchronized
        // on the same lock re-enters, because JVM monitors are reentrant.
        synchronized(lock) { recorders.toList().forEach { it.release() } }
        runCatching { imageReader.close() }
        captureThread.quit()
    }

    interface Recorder {

        fun release()
    }

    /**
     * The recorder is its own ErrorHandler, so encoding failures both reach the caller's handler
     * and set a preference flag.
     */
    inner class RecorderImpl(
        outputFile: File,
        bitRate: Int,
        frameRate: Int,
        orientationHint: Int?,
        private val errorHandler: ErrorHandler,
    ) : Recorder, ErrorHandler {

        /**
         * True only when the encoder accepted the semi-planar colour format. It selects the raw
         * array copy in handleImage instead of the getInputImage path.
         */
        private val optimizeSemiPlanar: Boolean
        val mediaCodec: MediaCodec

        init {
            val format =
                MediaFormat.createVideoFormat(
                        MediaFormat.MIMETYPE_VIDEO_AVC,
                        width,
                        height,
                    )
                    .apply {
                        if (bitRate > 0) {
                            setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                        }
                        setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                        // A negative interval asks the encoder for a key frame only at the start
                        // of the stream.
                        setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, -1)
                    }
            // Picks the first AVC encoder that is not banned. If all are banned, it falls back to
            // the first encoder listed. The name is stored in the companion, so all recorders
            // share it.
            encoderName =
                (encoders - blacklistedEncoders(config)).firstOrNull()
                    ?: encoders.first()
            mediaCodec = MediaCodec.createByCodecName(encoderName!!)
            optimizeSemiPlanar =
                try {
                    // Semi-planar is tried only when the config requests it and the SDK is 33 or
                    // lower. If configure throws a CodecException, the catch retries with the
                    // flexible format.
                    if (config.optimizeSemiPlanar && Build.VERSION.SDK_INT <= 33) {
                        format.setInteger(
                            MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                        )
                        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                        true
                    } else {
                        format.setInteger(
                            MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible,
                        )
                        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                        false
                    }
                } catch (_: MediaCodec.CodecException) {
                    format.setInteger(
                        MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible,
                    )
                    mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    false
                }
            mediaCodec.start()
            // Registration comes after start, so handleImage never sees an unstarted codec. The
            // drain thread below is created after this block runs.
            synchronized(lock) { recorders += this@RecorderImpl }
        }

        private val recorderThread =
            thread(name = "ImageCapture.Recorder") {
                val bufferInfo = MediaCodec.BufferInfo()
                var muxing: Pair<MediaMuxer, Int>? = null
                try {
                    while (!Thread.interrupted()) {
                        // The timeout is 10 µs. Negative results, such as try-again or
                        // format-changed, are simply polled again.
                        val outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10)
                        if (outIndex < 0) {
                            continue
                        }
                        try {
                            // Config and end-of-stream buffers are not written. The codec data
                            // reaches the muxer through outputFormat in addTrack.
                            if (
                                (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 ||
                                    (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                            ) {
                                continue
                            }
                            // The muxer is created on the first real sample, so outputFormat is
                            // settled by then and no file is created if nothing is encoded.
                            if (muxing == null) {
                                muxing =
                                    MediaMuxer(
                                            outputFile.path,
                                            MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
                                        )
                                        .apply {
                                            if (orientationHint != null) {
                                                setOrientationHint(orientationHint)
                                            }
                                        }
                                        .let { muxer ->
                                            val trackIndex = muxer.addTrack(mediaCodec.outputFormat)
                                            muxer.start()
                                            muxer to trackIndex
                                        }
                            }
                            val (mediaMuxer, videoTrackIndex) = muxing
                            val byteBuffer = mediaCodec.getOutputBuffer(outIndex)!!
                            mediaMuxer.writeSampleData(videoTrackIndex, byteBuffer, bufferInfo)
                        } finally {
                            // This runs for every dequeued index, including those skipped by
                            // continue.
                            mediaCodec.releaseOutputBuffer(outIndex, false)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception ends the loop. The muxer is still stopped and released below,
                    // with failures ignored.
                    onError(e)
                }
                muxing?.also { (muxer, _) ->
                    runCatching { muxer.stop() }
                    runCatching { muxer.release() }
                }
            }

        fun handleImage(image: NV12Image) {
            try {
                val inputIndex = mediaCodec.dequeueInputBuffer(10)
                if (inputIndex < 0) return
                if (optimizeSemiPlanar) {
                    val inputBuffer = mediaCodec.getInputBuffer(inputIndex)!!
                    val initialOffset = inputBuffer.position()
                    val array = image.array
                    if (image.swapUV) {
                        // The NV12 array is a Y plane followed by interleaved chroma. For 640x480
                        // it holds 460800 bytes: 307200 bytes of Y, then 153600 bytes of chroma,
                        // which array.size / 6 counts as 76800 two-byte pairs.
                        inputBuffer.put(array, 0, array.size * 2 / 3)
                        inputBuffer.putPairsSwapped(array, array.size * 2 / 3, array.size / 6)
                    } else {
                        inputBuffer.put(array)
                    }
                    mediaCodec.queueInputBuffer(
                        inputIndex,
                        initialOffset,
                        array.size,
                        image.presentationTimeUs,
                        0,
                    )
                } else {
                    val inputBuffer = mediaCodec.getInputBuffer(inputIndex)!!
                    val initialOffset = inputBuffer.position()
                    val inputImage = mediaCodec.getInputImage(inputIndex)
                    if (inputImage != null) {
                        image.copyTo(inputImage)
                        // Planar NV12 size, e.g. 1280x720 gives 1382400 bytes.
                        val yuvSize = image.width * image.height * 3 / 2
                        mediaCodec.queueInputBuffer(
                            inputIndex,
                            initialOffset,
                            yuvSize,
                            image.presentationTimeUs,
                            0,
                        )
                    } else {
                        // When there is no input image, an empty buffer carrying the timestamp is
                        // queued, so the dequeued index is still handed back to the codec.
                        mediaCodec.queueInputBuffer(inputIndex, 0, 0, image.presentationTimeUs, 0)
                    }
                }
            } catch (e: Exception) {
                onError(e)
            }
        }

        override fun onError(throwable: Throwable) {
            errorHandler.onError(throwable)
            // The flag is set on any recorder error, whichever encoder was chosen.
            PreferencesHelper.putBoolean("com.calnevia.live.KEY_DISABLE_EXYNOS_ENCODER", true)
        }

        override fun release() {
            // remove returns false on a second call, so repeat releases do nothing. The interrupt
            // and join let the drain loop exit before the codec is stopped, and the lock is not
            // held while waiting.
            if (synchronized(lock) { recorders.remove(this@RecorderImpl) }) {
                recorderThread.interrupt()
                recorderThread.join()
                runCatching { mediaCodec.stop() }
                runCatching { mediaCodec.release() }
            }
        }
    }

    companion object {

        /**
         * Computed once, when the companion is initialised. It lists regular-codec AVC encoders in
         * the order MediaCodecList reports them.
         */
        val encoders: List<String> =
            MediaCodecList(MediaCodecList.REGULAR_CODECS)
                .codecInfos
                .asSequence()
                .filter { codecInfo ->
                    codecInfo.isEncoder &&
                        codecInfo.supportedTypes.contains(MediaFormat.MIMETYPE_VIDEO_AVC)
                }
                .map { codecInfo -> codecInfo.name }
                .toList()

        /**
         * The listed Samsung models ban nothing by model, YAL-L21 bans the hisi encoder, and every
         * other model bans the Exynos encoder. config.encodersBanned is added in every case.
         */
        private fun blacklistedEncoders(config: PureLiveConfig): Set<String> =
            when (Build.MODEL) {
                "samsung SM-G920F",
                "SM-J120H",
                "SM-J120F",
                "SM-J700H",
                "SM-A600FN" -> emptySet()
                "YAL-L21" -> setOf("OMX.hisi.video.encoder.avc")
                else -> setOf("OMX.Exynos.AVC.Encoder")
            } + config.encodersBanned

        /**
         * Overwritten by each RecorderImpl with the encoder it chose, and shared by all instances.
         */
        var encoderName: String? = ""
    }
}
