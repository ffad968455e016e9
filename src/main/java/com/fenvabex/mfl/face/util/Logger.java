package com.fenvabex.mfl.face.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The SDK's log: lines go to logcat and are kept until flush appends them to the SDK's log file. */
public final class Logger {
    private static final String TAG = "MFL";
    /**
     * Shared buffer; keep and flush synchronize on the class, so appends and file writes never
     * interleave.
     */
    private static final StringBuilder pending = new StringBuilder();

    private Logger() {
    }

    public static void info(String message) {
        keep("I", message);
        Log.i(TAG, message);
    }

    public static void error(String message) {
        keep("E", message);
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        keep("D", message);
        Log.d(TAG, message);
    }

    public static void log(String message) {
        keep("V", message);
        Log.v(TAG, message);
    }

    private static synchronized void keep(String level, String message) {
        // One line per call: millis, level letter, message, e.g. "<millis> E initialize->
        // unreadable configuration: ...".
        pending.append(System.currentTimeMillis()).append(' ').append(level).append(' ').append(message).append('\n');
    }

    /** Appends the kept lines to files/mfl_sdk.log and forgets them. */
    public static synchronized void flush(Context context) {
        // Without a context, as before initialize, or with nothing kept, no file is opened.
        if (context == null || pending.length() == 0) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "mfl_sdk.log"), true)) {
            writer.write(pending.toString());
            // Cleared only after write returns; if writing fails, the lines stay for the next
            // flush.
            pending.setLength(0);
        } catch (IOException e) {
            Log.e(TAG, "flush failed", e);
        }
    }
}
