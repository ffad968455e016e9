/*
 * Typed outcome of a liveness run: media on success, user close, face-alignment timeout, or an
 * error code with its message.
 */
package com.calnevia.live.core

import com.calnevia.live.core.model.PureLiveAbstractMedia

sealed class LivenessResult {
    data class Success(val media: List<PureLiveAbstractMedia>?) : LivenessResult()

    object UserClosed : LivenessResult()

    object Timeout : LivenessResult()

    data class Error(val errorCode: Int, val error: String?) : LivenessResult()
}
