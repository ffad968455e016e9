/*
 * Manages app-private files for captured media. It creates working files under "oz_video",
 * re-encodes videos with a frame-drop effect, saves bitmaps as JPEGs, zips bitmaps or files into
 * "oz_media", and deletes either directory on demand. `compressVideo` turns the Media3
 * `Transformer` listener callbacks into a suspend call, and it returns the original media when
 * export fails or writes an empty file. The pack helpers catch exceptions and return null, and the
 * clear helpers wrap their outcome in a `Result`. `logFile` hands out a single log file that is
 * reset once it passes a size limit.
 */
package com.calnevia.live.system

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.FrameDropEffect
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultMuxer
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.logging.PureLiveLogger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal object FileHelper {

    /**
     * The directory and file are created only when missing, so an existing file with this name
     * comes back with its contents intact.
     */
    internal fun initFile(context: Context, fileName: String): File {
        val directory = context.getDir("oz_video", Context.MODE_PRIVATE)

        if (!directory.exists()) {
            directory.mkdir()
        }

        val file = File(directory, fileName)

        if (!file.exists()) {
            file.createNewFile()
        }

        file.deleteOnExit()

        return file
    }

    /**
     * Deletes "oz_media", where the pack and save helpers write. The `Result` holds the `Boolean`
     * from `deleteRecursively`, holds null when no such directory is found, or holds the thrown
     * exception.
     */
    internal fun clearFiles(context: Context) = kotlin.runCatching {
        val mediaDir = context.getDir("oz_media", Context.MODE_PRIVATE)
        if (mediaDir.exists() && mediaDir.isDirectory) {
            mediaDir.deleteRecursively()
        } else null
    }

    /**
     * Same shape as `clearFiles`, but targets "oz_video", where `initFile` creates its files.
     */
    internal fun clearMediaFiles(context: Context) = kotlin.runCatching {
        val mediaDir = context.getDir("oz_video", Context.MODE_PRIVATE)
        if (mediaDir.exists() && mediaDir.isDirectory) {
            mediaDir.deleteRecursively()
        } else null
    }


    /**
     * Switches to `Dispatchers.Main` so the `Transformer` is built and started on a `Looper`
     * thread, where its listener runs. `suspendCoroutine` then resumes exactly once, from either
     * `onCompleted` or `onError`.
     */
    @OptIn(UnstableApi::class)
    internal suspend fun compressVideo(media: PureLiveAbstractMedia) = withContext(Dispatchers.Main) {
        suspendCoroutine { continuation ->
            val compressedFileName = "compressed_${media.mediaFile.name}"
            val destinationFile = File(media.mediaFile.parent, compressedFileName).apply {
                deleteOnExit()
            }

            val input = Uri.fromFile(media.mediaFile)
            val mediaItem = MediaItem.fromUri(input)
            // The default frame-drop effect lowers the video to about 15 frames per second. The
            // empty list adds no audio processors, so audio passes through unchanged.
            val editedMediaItem = EditedMediaItem.Builder(mediaItem)
                .setEffects(
                    Effects(
                        mutableListOf(),
                        listOf(
                            FrameDropEffect.createDefaultFrameDropEffect(15f)
                        )
                    )
                )
                .build()

            // Passes 3000 ms to the muxer factory as its maximum delay between samples.
            val transformer = Transformer.Builder(CoreInternal.context)
                .setMuxerFactory(DefaultMuxer.Factory(3000))
                .addListener(object : Transformer.Listener {
                    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                        super.onCompleted(composition, exportResult)

                        PureLiveLogger.log(
                            "PureLiveLivenessSDK",
                            "Compressing completed. Output Size: ${media.mediaFile.length()} --> ${destinationFile.length()}"
                        )

                        // Only a non-empty output replaces the input. It is always wrapped as a
                        // `PureLiveVideo`, a missing tag becomes `Blank`, and the additional tags
                        // are carried over.
                        val response = if (destinationFile.exists() && destinationFile.length() != 0L) {
                            PureLiveAbstractMedia.PureLiveVideo(
                                tag = media.tag ?: PureLiveMediaTag.Blank,
                                videoPath = destinationFile.absolutePath,
                                additionalTags = media.additionalTags
                            )
                        } else {
                            media
                        }

                        continuation.resume(response)
                    }

                    override fun onError(
                        composition: Composition,
                        exportResult: ExportResult,
                        exportException: ExportException
                    ) {
                        super.onError(composition, exportResult, exportException)

                        PureLiveLogger.logError(exportException.stackTraceToString())

                        // On failure the caller gets the uncompressed media back, and the
                        // exception only reaches the log.
                        continuation.resume(media)
                    }
                })
                .build()

            transformer.start(editedMediaItem, destinationFile.absolutePath)
        }
    }

    /**
     * Each bitmap is encoded in memory as a quality-100 JPEG and copied into its own randomly
     * named .jpg entry, in list order. Any exception, including one from encoding, makes the
     * result null.
     */
    internal fun packBitmaps(context: Context, bitmaps: List<Bitmap>): File? =
        try {
            val dir = context.getDir("oz_media", Context.MODE_PRIVATE)
            val file = File(dir, "${UUID.randomUUID()}.zip")
            ZipOutputStream(BufferedOutputStream(FileOutputStream(file))).use { out ->
                val data = ByteArray(1024 * 8)

                for (bitmap in bitmaps) {
                    ByteArrayOutputStream().use { byteArrayOutputStream ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                        val entry = ZipEntry("${UUID.randomUUID()}.jpg")

                        out.putNextEntry(entry)
                        BufferedInputStream(ByteArrayInputStream(byteArrayOutputStream.toByteArray())).use { origin ->
                            var count: Int
                            // `read` returns -1 at the end of the stream. Otherwise it returns the
                            // number of bytes filled in the 8 KB buffer, and exactly that many are
                            // written.
                            while (origin.read(data).also { count = it } != -1) {
                                out.write(data, 0, count)
                            }
                        }
                    }
                }
            }

            file
        } catch (e: Exception) {
            null
        }

    /**
     * Entries are named by the source file name alone, so two paths ending in the same name
     * produce a duplicate entry. `ZipOutputStream` rejects that with an exception, which turns
     * into null here, as does a missing source file.
     */
    internal fun packFiles(context: Context, files: List<String>): String? = try {
        val dir = context.getDir("oz_media", Context.MODE_PRIVATE)
        val file = File(dir, "${UUID.randomUUID()}.zip")
        ZipOutputStream(BufferedOutputStream(FileOutputStream(file))).use { out ->
            val data = ByteArray(1024 * 8)

            for (f in files) {
                val entry = ZipEntry(File(f).name)

                out.putNextEntry(entry)
                BufferedInputStream(FileInputStream(f)).use { origin ->
                    var count: Int
                    while (origin.read(data).also { count = it } != -1) {
                        out.write(data, 0, count)
                    }
                }
            }
        }

        file.absolutePath
    } catch (e: Exception) {
        null
    }

    /**
     * Writes a quality-100 JPEG under a random name in "oz_media". Unlike the pack helpers, this
     * method does not catch exceptions from opening or writing the stream.
     */
    internal fun saveBitmap(context: Context, bitmap: Bitmap): String? {
        val dir = context.getDir("oz_media", Context.MODE_PRIVATE)
        val file = File(dir, "${UUID.randomUUID()}.jpg")
        // A zero-length result is reported as null.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.takeIf { it.length() > 0 }?.absolutePath
    }

    /**
     * Every read makes sure the directory and file exist. When the file is longer than
     * 20,000,000,000 bytes, it is deleted and recreated empty, so the reset happens only at the
     * moment this getter is read.
     */
    internal val logFile: File
        get() {
            val dir = CoreInternal.context.getDir("logs", Context.MODE_APPEND)

            if (!dir.exists()) {
                dir.mkdir()
            }

            val file = File(dir, "default.log.txt")

            if (file.length() > 20_000_000_000L) {
                file.delete()
            }

            if (!file.exists()) {
                file.createNewFile()
            }

            return file
        }

}
