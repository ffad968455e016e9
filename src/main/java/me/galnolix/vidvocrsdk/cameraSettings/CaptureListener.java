package me.galnolix.vidvocrsdk.cameraSettings;

import android.graphics.Bitmap;
import android.graphics.Point;

/** What DocumentCaptureAnalyzer tells the capture screen about each frame. */
public interface CaptureListener {
    void onFullFrame(Bitmap frame);

    void onDocumentCropped(Bitmap wide, Bitmap tight);

    void onDocumentCheck();

    void onFrameStatus(boolean isOk);

    void onStatusMessage(StatusMessages message);

    /**
     * progress carries a ProgressStatus value and is compared with those values as a double.
     */
    void onProgress(double progress);

    void onPointsChanged(Point[] corners);

    void onCropReset();
}
