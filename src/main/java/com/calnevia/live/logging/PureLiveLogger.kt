/*
 * Routes SDK messages to Logcat, a local log file and an encrypted journal that is later uploaded
 * in batches. log fans each message out according to the logging flags, and logJournal filters
 * entries by logLevel, shows them to the observer and queues them. First access to the object
 * starts three background threads. One writes queued lines to the log file, one encrypts journal
 * entries and stores them through Persist, and one reads stored batches, decrypts them, shifts
 * their timestamps and uploads them. clearLog stops the file writer thread, deletes the file and
 * starts a new writer thread.
 */
package com.calnevia.live.logging

import android.util.Base64
import android.util.Log
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.StatusListener
import com.calnevia.live.exceptions.PureLiveException
import com.calnevia.live.system.FileHelper
import com.calnevia.live.utils.gson
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.DateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

/** Collects logs and journal entries and uploads the journal to the server. */
internal object PureLiveLogger {
    /**
     * Short date and medium time in the default locale, used as the prefix of each line in the log
     * file.
     */
    private val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)

    /**
     * Read on every log call for the Logcat and file logging flags and for the journal observer.
     */
    internal var logging: PureLiveLogging = PureLiveLogging()
    /**
     * Threshold passed to shouldLog, so entries whose event maps below it are dropped before they
     * are persisted.
     */
    internal var logLevel: LogLevel = LogLevel.INFO

    /**
     * Holds pairs of tag and formatted message; it is unbounded, so put does not block the caller.
     */
    private val fileLoggingQueue: LinkedBlockingQueue<Pair<String, String>> =
        LinkedBlockingQueue()
    /**
     * Handle to the current file writer thread; clearLog clears it before interrupting and joining
     * that thread.
     */
    private var fileLoggingThread: Thread? = null

    private val persistLoggingQueue: LinkedBlockingQueue<JournalEntry> =
        LinkedBlockingQueue()

    internal var scenarioSessionId: String? = null
    internal var actionSessionId: String? = null
    /**
     * Generated once when the object loads and stamped on every journal entry along with the
     * scenario and action ids.
     */
    internal var eventsSessionId = UUID.randomUUID().toString()

    /**
     * Runs on first access of the object, and the threads started here loop forever.
     */
    init {
        startFileLogging()
        // encrypts queued journal entries and stores them for later upload
        thread(name = "PureLivePersistLoggingQueue") {
            while (true) {
                val entry = persistLoggingQueue.take()
                // Any failure in serialization, encryption or storage drops this entry, and the
                // loop goes on taking.
                runCatching {
                    // The entry is turned into JSON, Base64-encoded, encrypted and Base64-encoded
                    // again; the sender removes these layers in reverse order.
                    NativeLibWrapper.encryptLogData(
                        Base64.encode(
                            gson.toJson(entry).toByteArray(),
                            Base64.DEFAULT
                        )
                    ).let { encryptedEntry ->
                        Persist.putJournalEntry(
                            entry.timestamp,
                            String(Base64.encode(encryptedEntry, Base64.DEFAULT))
                        )
                    }
                }
            }
        }
        thread(name = "PureLiveLogSender") {
            // Initial delay before the first upload attempt.
            Thread.sleep(2 * 1000)
            while (true) {
                // Reset each round, so the time offset is fetched at most once per round and only
                // when stored entries exist.
                var preparedOffset: Long? = null
                // The loop body is empty because the condition does the work. It is true only when
                // a batch uploaded and hasMore is set, and an exception from takeJournalEntries
                // gives null, which ends the round.
                while (runCatching { Persist.takeJournalEntries() }.getOrNull()?.let { journalEntries ->
                            if (journalEntries.entries.isNotEmpty()) {
                                if (preparedOffset == null) {
                                    preparedOffset = NtpHelper.obtainTimeOffset()
                                }
                                val events = journalEntries.entries.map { base64Entry ->
                                    try {
                                        // Stored timestamps come from the local clock and get the
                                        // offset added; for example, an offset of 1500 and a
                                        // timestamp of 1000000 give 1001500.
                                        gson.fromJson(
                                            String(
                                                Base64.decode(
                                                    NativeLibWrapper.decryptLogData(
                                                        Base64.decode(
                                                            base64Entry,
                                                            Base64.DEFAULT
                                                        )
                                                    ),
                                                    Base64.DEFAULT
                                                )
                                            ),
                                            JournalEntry::class.java
                                        ).let { entry -> entry.copy(timestamp = preparedOffset!!.plus(entry.timestamp)) }
                                    } catch (_: Exception) {
                                        // An entry that fails to decrypt or parse is skipped, and
                                        // the rest of the batch still goes out.
                                        null
                                    }
                                }.filterNotNull()
                                // A batch whose entries all failed to decode counts as uploaded,
                                // so it is still consumed and cannot hold back later rows.
                                val uploaded = if (events.isNotEmpty()) executeUploadEvents(events) else true
                                if (uploaded) {
                                    // Rows up to lastRowId are removed only after a successful
                                    // upload; otherwise they stay for the next round, 30 seconds
                                    // later.
                                    runCatching { Persist.consumeJournalEntries(journalEntries.lastRowId) }
                                }
                                uploaded && journalEntries.hasMore
                            } else false
                        } == true)
                {
                    // continue sending journal entries while the last upload succeeded and more are pending
                }
                Thread.sleep(30 * 1000)
            }
        }
    }

    /**
     * Makes the callback-based upload blocking on the sender thread: either callback puts its
     * result into a one-slot queue, and take waits for it.
     */
    private fun executeUploadEvents(entries: List<JournalEntry>): Boolean {
        val statusQueue = ArrayBlockingQueue<Boolean>(1)
        PureLiveLivenessSDK.service.uploadEvents(entries, object : StatusListener<Unit> {
            private fun complete(success: Boolean) = statusQueue.put(success)
            override fun onSuccess(result: Unit) = complete(true)
            override fun onError(error: PureLiveException) = complete(false)
        })
        return statusQueue.take()
    }

    /**
     * The interrupt makes take throw InterruptedException, which ends the writer loop, and join
     * waits for that thread to exit before the file is deleted.
     */
    internal fun clearLog() {
        fileLoggingThread?.let {
            fileLoggingThread = null
            it.interrupt()
            it.join()
        }
        runCatching { FileHelper.logFile.delete() }
        startFileLogging()
    }

    fun logError(message: String? = null, errorContext: JournalEntry.Context.ErrorContext? = null) {
        logJournal(JournalEntry.Event.ERROR, JournalEntry.Context(message = message, errorContext = errorContext))
    }

    /**
     * A null time falls back to the current milliseconds. LOG maps to DEBUG, ERROR to ERROR and
     * every other event to INFO, and an entry that fails shouldLog is neither observed nor queued.
     */
    fun logJournal(event: JournalEntry.Event, context: JournalEntry.Context, time: Long? = null) {
        JournalEntry(
            UUID.randomUUID().toString(), time ?: time.let { System.currentTimeMillis() },
            event.value, context, eventsSessionId, scenarioSessionId, actionSessionId
        ).let {
            when (it.event) {
                JournalEntry.Event.LOG.value -> LogLevel.DEBUG
                JournalEntry.Event.ERROR.value -> LogLevel.ERROR
                else -> LogLevel.INFO
            }.let { level -> it.takeIf { logLevel.shouldLog(level) } }
        }?.let {
            // The observer gets the toString form on the caller's thread, before the entry is
            // encrypted.
            logging.journalObserver?.update(it.toString())
            persistLoggingQueue.put(it)
        }
    }

    private fun startFileLogging() {
        // FileOutputStream without append truncates the file, and the descriptor is kept for sync.
        // A failure returns null, so opening is retried with the next message.
        fun openLoggingFile() = runCatching {
            val fileOutputStream = FileOutputStream(FileHelper.logFile)
            Pair(
                BufferedWriter(OutputStreamWriter(fileOutputStream)),
                fileOutputStream.fd
            )
        }.getOrNull()
        fileLoggingThread = thread(name = "PureLiveFileLoggingQueue") {
            var out: Pair<BufferedWriter, FileDescriptor>? = null
            while (true) {
                try {
                    val log = fileLoggingQueue.take()
                    val tag = log.first
                    val msg = log.second
                    // The file is opened lazily, so it is not created until the first line
                    // arrives.
                    if (out == null) {
                        out = openLoggingFile()
                    }
                    out?.let {
                        runCatching {
                            it.first.run {
                                write("${format.format(Date())}  $tag: $msg")
                                newLine()
                                flush()
                            }
                            // Forces each line to storage; write and sync errors are swallowed by
                            // runCatching.
                            it.second.sync()
                        }
                    }
                } catch (ex: InterruptedException) {
                    break
                }
            }
        }
    }

    /**
     * Returns an empty string when the file is missing or cannot be read.
     */
    internal fun readLog(): String = runCatching {
        FileHelper.logFile.readBytes().toString(charset("UTF-8"))
    }.getOrElse { "" }

    fun log(tag: String, message: String) {
        // Thread.toString includes the thread's name, which tells callers on different threads
        // apart.
        val logMessage = "[${Thread.currentThread()}] $message"
        if (logging.allowDefaultLogging) {
            Log.w(tag, logMessage)
        }
        if (logging.allowFileLogging) {
            fileLoggingQueue.put(Pair(tag, logMessage))
        }
        // Messages tagged server go only to Logcat and the file, never to the journal.
        if (tag != "server") {
            PureLiveLogger.logJournal(
                JournalEntry.Event.LOG,
                JournalEntry.Context(message = logMessage)
            )
        }
    }

    /**
     * Base64-encodes the image, zips it as one entry named after the event and Base64-encodes the
     * zip; any failure drops the image without logging it.
     */
    fun logB64Image(event: JournalEntry.Event, byteArray: ByteArray) {
        runCatching {
            val bytes = Base64.encode(byteArray, Base64.DEFAULT)
            ByteArrayOutputStream().use { byteArrayOutputStream ->
                ZipOutputStream(BufferedOutputStream(byteArrayOutputStream)).use { zipOutputStream ->
                    val data = ByteArray(bytes.size)
                    zipOutputStream.putNextEntry(ZipEntry(event.name))
                    BufferedInputStream(ByteArrayInputStream(bytes)).use { bufferedInputStream ->
                        var count = bufferedInputStream.read(data)
                        while (count != -1) {
                            zipOutputStream.write(data, 0, count)
                            count = bufferedInputStream.read(data)
                        }
                    }
                }
                // Runs after the use block has closed the zip stream, so the archive trailer is
                // already written to the byte stream.
                byteArrayOutputStream.toByteArray()
            }
        }.getOrNull()?.let {
            String(Base64.encode(it, Base64.DEFAULT))
        }?.also {
            logJournal(event, JournalEntry.Context(imageB64 = it))
        }
    }
}
