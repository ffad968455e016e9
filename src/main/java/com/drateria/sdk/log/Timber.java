package com.drateria.sdk.log;

import android.util.Log;

/**
 * The SDK's logger: formats like String.format and writes to logcat under a tag.
 */
public final class Timber {
    private final String tag;

    private Timber(String tag) {
        this.tag = tag;
    }

    public static Timber tag(String tag) {
        return new Timber(tag);
    }

    /**
     * This is static, so it always logs under the fixed tag "Veridium", never an instance's tag.
     */
    public static void w(Throwable t, String message, Object... args) {
        Log.w("Veridium", format(message, args), t);
    }

    public void i(String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    /**
     * With no args the message is logged as is, so a lone '%' in it cannot throw.
     */
    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
