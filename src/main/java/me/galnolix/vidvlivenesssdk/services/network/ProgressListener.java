/*
 * Receives the running count of bytes written and the total, both -1 when the total is unknown.
 */
package me.galnolix.vidvlivenesssdk.services.network;

public interface ProgressListener {
    void onProgress(long bytesWritten, long totalLength);
}
