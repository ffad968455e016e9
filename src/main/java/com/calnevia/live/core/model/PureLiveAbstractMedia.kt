package com.calnevia.live.core.model

import android.graphics.Bitmap
import android.os.Parcelable
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.system.FileHelper
import com.calnevia.live.utils.calculateHash
import kotlinx.parcelize.Parcelize
import java.io.File
import kotlin.math.abs
import kotlin.random.Random

/**
 * Represents an abstract media
 */
sealed class PureLiveAbstractMedia : Parcelable {

    /**
     * Tag of this media
     */
    open val tag: PureLiveMediaTag? = null

    /**
     * Additional tags of this media
     */
    open val additionalTags: List<String> = emptyList()

    /**
     * The file hash
     */
    open val hash: String? = null

    /**
     * The media metadata
     */
    open var metaData: Map<String, String> = emptyMap()

    /**
     * The current media name, a type prefix followed by a random number
     */
    internal val mediaName: String by lazy {
        // Computed once per instance on first access, so repeated reads give the same name; abs
        // keeps a minus sign out, though Long.MIN_VALUE stays negative.
        when (this) {
            is PureLiveDocumentPhoto -> "photo_"
            is PureLiveVideo -> "video_"
            is PureLiveShotSet -> "shotset_"
        } + abs(Random.nextLong())
    }

    /**
     * Shot sets have no single image, so callers must handle null here as well as a video without
     * a best shot.
     */
    val imagePath get() = when (this) {
        is PureLiveVideo -> bestShotPath
        is PureLiveDocumentPhoto -> photoPath
        is PureLiveShotSet -> null
    }

    /**
     * A video prefers preferredMediaPath and falls back to videoPath only when it is null.
     */
    internal val mediaFile get() = when (this) {
        is PureLiveVideo -> File(preferredMediaPath ?: videoPath)
        is PureLiveDocumentPhoto -> File(photoPath)
        is PureLiveShotSet -> File(archivePath)
    }

    internal val isVideo get() = this is PureLiveVideo

    fun validate() : Boolean {
        // A null hash always passes, so media built without a hash is accepted unchecked;
        // otherwise the SHA-256 of mediaFile must match, so for a video it is preferredMediaPath's
        // file that is hashed when set.
        return hash == null || (hash == calculateHash(mediaFile, "SHA-256"))
    }

    /**
     * Represents a video
     *
     * Use [bestShotMedia] to get the best shot as a photo media
     *
     * @property videoPath The video path
     */
    @Parcelize
    data class PureLiveVideo(
        override val tag: PureLiveMediaTag,
        val videoPath: String,
        val bestShotPath: String? = null,
        val preferredMediaPath: String? = null,
        override val additionalTags: List<String> = emptyList(),
        override val hash: String? = null
    ) : PureLiveAbstractMedia(), Parcelable {
        /**
         * Passing empty tags explicitly leaves hash at its null default.
         */
        constructor(
            tag: PureLiveMediaTag,
            videoPath: String,
            bestShotPath: String?,
            preferredMediaPath: String?
        ) : this(tag, videoPath, bestShotPath, preferredMediaPath, emptyList())

        constructor(tag: PureLiveMediaTag, videoPath: String) : this(tag, videoPath, null, null, emptyList())

        constructor(
            tag: PureLiveMediaTag,
            videoPath: String,
            additionalTags: List<String>
        ) : this(tag, videoPath, null, null, additionalTags)

        /**
         * The photo reuses the video's tag and carries no additional tags or hash.
         */
        val bestShotMedia get() = bestShotPath?.let { PureLiveDocumentPhoto(tag, it) }
    }

    /**
     * Represents a photo
     *
     * @property photoPath The photo path
     */
    @Parcelize
    data class PureLiveDocumentPhoto(
        override val tag: PureLiveMediaTag,
        val photoPath: String,
        override val additionalTags: List<String> = emptyList()
    ) : PureLiveAbstractMedia(), Parcelable {
        constructor(tag: PureLiveMediaTag, photoPath: String) : this(tag, photoPath, emptyList())
    }

    /**
     * Represents a set of shots packed into an archive
     *
     * @property archivePath The shot set archive path
     */
    @Parcelize
    data class PureLiveShotSet(
        override val tag: PureLiveMediaTag,
        val archivePath: String,
        override val additionalTags: List<String> = emptyList(),
        override val hash: String?
    ) : PureLiveAbstractMedia(), Parcelable {
        /**
         * These constructors give Java callers the defaults, leaving hash null so validate accepts
         * the archive.
         */
        constructor(tag: PureLiveMediaTag, archivePath: String) : this(tag, archivePath, emptyList())

        constructor(
            tag: PureLiveMediaTag,
            archivePath: String,
            additionalTags: List<String>
        ) : this(tag, archivePath, additionalTags, null)
    }

    companion object {
        /**
         * Packs the bitmaps into an archive and wraps it as a shot set, or returns null if packing failed
         */
        @JvmStatic
        fun packShotSet(tag: PureLiveMediaTag, bitmaps: List<Bitmap>) : PureLiveShotSet? {
            // Null from packing or a missing path yields null instead of a shot set with no
            // archive.
            return FileHelper.packBitmaps(CoreInternal.context, bitmaps)?.absolutePath?.let {
                PureLiveAbstractMedia.PureLiveShotSet(tag, it)
            }
        }
    }
}
