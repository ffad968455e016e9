package com.calnevia.live.logging

/** Receives each journal entry as it is written, as text. */
fun interface JournalObserver {
    /**
     * Called once per entry, with the entry's text as it was written.
     */
    fun update(entry: String)
}
