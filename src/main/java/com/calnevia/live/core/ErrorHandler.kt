/*
 * Callback that receives exceptions reported instead of thrown.
 */
package com.calnevia.live.core

interface ErrorHandler {
    fun onError(throwable: Throwable)
}
