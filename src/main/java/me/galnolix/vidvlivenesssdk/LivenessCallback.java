/*
 * Callback pair that reports either a finished liveness flow or an error with its message and
 * code.
 */
package me.galnolix.vidvlivenesssdk;

public interface LivenessCallback {
    void onFinished();

    void onError(String message, int code);
}
