package com.zenvonix.faceoff.liveness;

/**
 * No-op logging hook.
 */
public class ChallengeLog {
    // Intentionally does nothing.
    public static void log(String str) {
    }
}
