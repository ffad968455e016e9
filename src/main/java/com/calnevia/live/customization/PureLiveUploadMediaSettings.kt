/*
 * Checks upload retry settings at construction: throws IllegalArgumentException unless the timeout
 * is non-negative and the count is 1–5.
 */
package com.calnevia.live.customization

data class PureLiveUploadMediaSettings(
    val attemptsCount: Int,
    val attemptsTimeout: Long,
) {
    init {
        if (attemptsTimeout < 0
            || attemptsCount !in 1..5
        ) {
            throw IllegalArgumentException()
        }
    }
}
