/*
 * Holds nullable single and common attempt counts; only this module constructs it.
 */
package com.calnevia.live.core.model

data class PureLiveAttemptsSettings internal constructor(
    val singleCount: Int?,
    val commonCount: Int?
)
