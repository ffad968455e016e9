/*
 * Runs a block and returns its value; any Exception goes to onError and yields null instead, while
 * Errors still propagate.
 */
@file:JvmName("ErrorHandlerKt")

package com.calnevia.live.core

internal inline fun <T> ErrorHandler.runWithErrorHandler(block: () -> T?): T? {
    return try {
        block()
    } catch (exception: Exception) {
        onError(exception)
        return null
    }
}
