/*
 * Builds a parcelable summary of one analysis outcome, copying type, mode and params from the
 * Analysis and giving each of its media a ResultMedia entry. The secondary constructors pick the
 * resolution: a success flag gives SUCCESS or DECLINED, and a throwable gives FAILED with an
 * AnalysisError.
 */
package com.calnevia.live.analysis.entity

import android.os.Parcelable
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.exceptions.PureLiveException
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class AnalysisResult(
    val resolution: Resolution,
    val type: Analysis.Type,
    val mode: Analysis.Mode,
    val resultMedia: List<ResultMedia>,
    val confidenceScore: Float? = null,
    val analysis: Analysis? = null,
    val analysisId: String? = null,
    val params: Map<String, @RawValue Any>? = null,
    val error: AnalysisError? = null,
    val serverRawResponse: String? = null
) : Parcelable {

    /**
     * The overall resolution follows isSuccess, but each media's verdict comes from scores. For
     * example, isSuccess false with scores {A to (true, 0.9)} makes A SUCCESS at 0.9 and every
     * other media DECLINED with a null score.
     */
    constructor(
        isSuccess: Boolean,
        analysis: Analysis,
        totalScore: Float?,
        scores: Map<PureLiveAbstractMedia, Pair<Boolean, Float>>?
    ) : this(
        resolution = if (isSuccess) Resolution.SUCCESS else Resolution.DECLINED,
        type = analysis.type,
        mode = analysis.mode,
        resultMedia = analysis.successMedia(isSuccess, scores),
        confidenceScore = totalScore,
        analysis = analysis,
        params = analysis.params
    )

    /**
     * The message is kept as it is, apiErrorCode is set only when the throwable is a
     * PureLiveException, and confidenceScore stays null.
     */
    constructor(throwable: Throwable, analysis: Analysis) : this(
        resolution = Resolution.FAILED,
        type = analysis.type,
        mode = analysis.mode,
        resultMedia = analysis.failedMedia,
        analysis = analysis,
        params = analysis.params,
        error = AnalysisError(throwable.message, (throwable as? PureLiveException)?.apiErrorCode)
    )

    @Parcelize
    data class AnalysisError @JvmOverloads constructor(
        val message: String? = null,
        val apiErrorCode: Int? = null
    ) : Parcelable

    private companion object {

        fun Analysis.successMedia(
            isSuccess: Boolean,
            scores: Map<PureLiveAbstractMedia, Pair<Boolean, Float>>?
        ) = mediaList.map { media ->
            // Media without its own score takes the overall outcome and no score
            val score = scores?.get(media) ?: (isSuccess to null)
            ResultMedia(
                if (score.first) Resolution.SUCCESS else Resolution.DECLINED,
                type,
                true,
                SourceMedia(media),
                score.second
            )
        }

        /**
         * Every media is marked FAILED with no score, whatever the failure was.
         */
        val Analysis.failedMedia
            get() = mediaList.map { ResultMedia(Resolution.FAILED, type, true, SourceMedia(it)) }

    }

}
