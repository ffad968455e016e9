/*
 * Pairs a nullable folder id and overall resolution with its analysis results.
 */
package com.calnevia.live.analysis.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RequestResult(val folderId: String?, val resolution: Resolution, val analysisResults: List<AnalysisResult>) : Parcelable
