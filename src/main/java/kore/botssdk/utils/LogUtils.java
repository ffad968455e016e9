package kore.botssdk.utils;

import android.util.Log;

public class LogUtils {
    public static void error(String tag, String message) {
        // Always logs at error level, whatever the caller passes.
        Log.e(tag, message);
    }
}
