package com.calnevia.live.logging

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.calnevia.live.core.CoreInternal

/**
 * The journal store: encrypted journal entries kept in SQLite until the sender has uploaded them.
 */
internal object Persist {
    private const val BATCH = 100

    /**
     * lastRowId is the id to pass to consumeJournalEntries; hasMore says a further batch is
     * waiting.
     */
    class JournalEntries(val entries: List<String>, val lastRowId: Long, val hasMore: Boolean)

    private val database: SQLiteDatabase by lazy {
        object : SQLiteOpenHelper(CoreInternal.context, "oz_journal.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE journal (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, entry TEXT)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }.writableDatabase
    }

    @Synchronized
    fun putJournalEntry(time: Long, entry: String) {
        database.insert("journal", null, ContentValues().apply {
            put("time", time)
            put("entry", entry)
        })
    }

    /** The oldest stored entries, up to one batch. */
    @Synchronized
    fun takeJournalEntries(): JournalEntries {
        val entries = mutableListOf<String>()
        var lastRowId = 0L
        // One row more than a batch is asked for, only to tell whether more remain.
        database.rawQuery("SELECT id, entry FROM journal ORDER BY id LIMIT ?", arrayOf((BATCH + 1).toString())).use {
            // The size check stops at BATCH, leaving the extra row unread.
            while (it.moveToNext() && entries.size < BATCH) {
                lastRowId = it.getLong(0)
                entries.add(it.getString(1))
            }
            // An empty table gives no entries, lastRowId 0 and hasMore false.
            return JournalEntries(entries, lastRowId, it.count > BATCH)
        }
    }

    /** Removes the entries up to and including the given row. */
    @Synchronized
    fun consumeJournalEntries(lastRowId: Long) {
        // Deletes by id, so entries written after the batch was taken have higher ids and stay.
        database.delete("journal", "id <= ?", arrayOf(lastRowId.toString()))
    }
}
