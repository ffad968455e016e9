package com.calnevia.live.network

import com.calnevia.live.core.StatusListener
import com.calnevia.live.exceptions.PureLiveException

/**
 * Forwards a failed connection attempt to the optional status listener's onError. With no
 * listener, the error is dropped.
 */
internal class SetConnectionAsyncOnError(private val statusListener: StatusListener<String>?): (PureLiveException) -> Unit {
    override fun invoke(it: PureLiveException) {
        statusListener?.onError(it)
    }
}
