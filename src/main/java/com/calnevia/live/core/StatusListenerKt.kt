/*
 * Builds a StatusListener from lambdas so Kotlin callers need not write an object; each callback
 * forwards its argument, and status changes default to a lambda that does nothing.
 */
@file:JvmName("StatusListenerKt")

package com.calnevia.live.core

import com.calnevia.live.exceptions.PureLiveException

fun <T> statusListener(
    onSuccess: (T) -> Unit,
    onFailure: (PureLiveException) -> Unit,
    onStatusChanged: (String?) -> Unit = {},
): StatusListener<T> = object : StatusListener<T> {

    override fun onSuccess(result: T) = onSuccess.invoke(result)

    override fun onError(error: PureLiveException) = onFailure(error)

    override fun onStatusChanged(status: String?) = onStatusChanged.invoke(status)
}
