/*
 * Callback for SDK results; status updates are optional and ignored by default.
 */
package com.calnevia.live.core

import com.calnevia.live.exceptions.PureLiveException

interface StatusListener<in T> {
    fun onError(error: PureLiveException)

    fun onStatusChanged(status: String?) {}

    fun onSuccess(result: T)
}
