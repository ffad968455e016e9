/*
 * Bundles one analysis request into a Parcelable value so it can be passed between Android
 * components: its type, mode, media list, extra parameters and size-reduction strategy.
 */
package com.calnevia.live.analysis.entity

import android.os.Parcelable
import androidx.annotation.Keep
import com.calnevia.live.core.model.PureLiveAbstractMedia
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Keep
@Parcelize
data class Analysis @JvmOverloads constructor(
    val type: Type,
    val mode: Mode,
    val mediaList: List<PureLiveAbstractMedia>,
    val params: Map<String, @RawValue Any> = mapOf(),
    val strategy: SizeReductionStrategy = SizeReductionStrategy.UPLOAD_COMPRESSED
) : Parcelable {

    /**
     * This is not written to the parcel and is not part of equals or copy, so an unparceled or
     * copied Analysis starts with an empty list.
     */
    @IgnoredOnParcel internal var keepMedia = listOf<@JvmSuppressWildcards ResultMedia>()

    @Keep
    enum class Type {
        BIOMETRY,
        QUALITY,
        LIVENESS,
        DOCUMENTS;
    }

    @Keep
    enum class Mode {
        ON_DEVICE,
        SERVER_BASED,
        HYBRID;
    }

    /**
     * If the caller gives no strategy, the constructor uses UPLOAD_COMPRESSED.
     */
    @Keep
    enum class SizeReductionStrategy {
        UPLOAD_ORIGINAL,
        UPLOAD_COMPRESSED,
        UPLOAD_BEST_SHOT,
        UPLOAD_NOTHING
    }

}
