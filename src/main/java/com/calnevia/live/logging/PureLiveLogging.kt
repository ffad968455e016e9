package com.calnevia.live.logging

/**
 * Logging settings of the SDK: logcat, the log file, and an observer of each journal entry.
 */
class PureLiveLogging @JvmOverloads constructor(
    val allowDefaultLogging: Boolean = true,
    val allowFileLogging: Boolean = false,
    val journalObserver: JournalObserver? = null,
)
