/*
 * Carries identifying details of a source media item as a parcelable value, with every field
 * optional.
 */
package com.calnevia.live.analysis.entity

import android.os.Parcelable
import com.calnevia.live.core.model.PureLiveAbstractMedia
import kotlinx.parcelize.Parcelize

@Parcelize
data class SourceMedia @JvmOverloads constructor(
    val ozMedia: PureLiveAbstractMedia? = null,
    val mediaId: String? = null,
    val mediaType: String? = null,
    val tags: List<String>? = null,
    val originalName: String? = null
) : Parcelable
