/*
 * Declares a single-method callback for stopping work already in progress.
 */
package com.calnevia.live.core

interface Cancelable {
    fun cancel()
}
