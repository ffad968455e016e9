package me.galnolix.vidvocrsdk.cameraSettings;

/** Whether a cropped frame holds text. */
public interface ResultCallback {
    /**
     * BitmapProcessor passes false both for blank text and for a failed recognition.
     */
    void onResult(Boolean isText);
}
