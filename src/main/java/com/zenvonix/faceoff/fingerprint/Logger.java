package com.zenvonix.faceoff.fingerprint;

public class Logger {

    // Logging is a no-op in this build.
    public static void log(String message) {
    }
}
