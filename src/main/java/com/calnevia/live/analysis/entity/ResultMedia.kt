package com.calnevia.live.analysis.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Holds the result of the media processed
 *
 * @property type The analysis type
 * @property isOnDevice Whether the media was processed on device
 * @property sourceMedia The source media that was processed
 * @property confidenceScore The confidence score of the result, if any
 */
@Parcelize
data class ResultMedia @JvmOverloads constructor(
    val resolution: Resolution?,
    val type: Analysis.Type,
    val isOnDevice: Boolean,
    val sourceMedia: SourceMedia,
    val confidenceScore: Float? = null
) : Parcelable
