package com.calnevia.live.network

import com.calnevia.live.exceptions.PureLiveException
import com.calnevia.live.logging.PureLiveLogger

/**
 * Handles a failed A/B flags fetch by logging the exception's full stack trace as an error.
 * Nothing is rethrown.
 */
internal object UpdateAbFlagsErrorHandler : (PureLiveException) -> Unit {
    override fun invoke(it: PureLiveException) {
        PureLiveLogger.logError("error by retrieving ABTesting Configuration: ${it.stackTraceToString()}")
    }
}
