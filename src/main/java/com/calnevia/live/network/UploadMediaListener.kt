package com.calnevia.live.network

import kotlin.jvm.internal.Ref

/**
 * Turns a single-percentage progress callback into a two-argument one. The shared counter's
 * current value is read on each call, so updates to it show up immediately.
 */
internal class UploadMediaListener(private val uploadListener: ((Int, Int) -> Unit)?, private val mediaUploadCount: Ref.IntRef): (Int) -> Unit {
    override fun invoke(count: Int) {
        uploadListener?.invoke(mediaUploadCount.element , count)
    }
}
