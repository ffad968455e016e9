/*
 * Wraps a coroutine Job as a Cancelable, so calling cancel() cancels that job.
 */
package com.calnevia.live.network

import com.calnevia.live.core.Cancelable
import kotlinx.coroutines.Job

fun Job.toPureLiveCancelable(): Cancelable = object: Cancelable {
    override fun cancel() {
        this@toPureLiveCancelable.cancel()
    }
}
