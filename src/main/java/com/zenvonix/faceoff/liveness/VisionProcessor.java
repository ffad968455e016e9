/*
 * Feeds camera frames to an asynchronous detector while keeping at most one frame in flight and
 * one waiting. processFrame stores the newest frame as pending and starts work only when nothing
 * is being processed; processPendingImage moves pending into processing, turns it into an NV21
 * FirebaseVisionImage plus a Bitmap, and hands it to the subclass's detectInImage. When the
 * detector's Task succeeds or fails, the matching subclass hook runs and the next pending frame,
 * if any, is taken. The four frame fields are shared state read and written under the object's
 * lock.
 */
package com.zenvonix.faceoff.liveness;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.zenvonix.faceoff.liveness.common.BitmapUtils;
import com.zenvonix.faceoff.liveness.common.FrameAnalyzer;
import com.zenvonix.faceoff.liveness.common.FrameData;
import com.zenvonix.faceoff.liveness.common.GraphicOverlay;

import java.nio.ByteBuffer;

public abstract class VisionProcessor<T> implements FrameAnalyzer {

    /**
     * Newest frame not yet started; a newer frame overwrites it, so older waiting frames are
     * dropped.
     */
    @GuardedBy("this")
    private ByteBuffer pendingImage;

    @GuardedBy("this")
    private FrameData pendingMetadata;

    /**
     * Frame currently being detected; null means idle, which is how processFrame decides whether
     * to start work.
     */
    @GuardedBy("this")
    private ByteBuffer processingImage;

    @GuardedBy("this")
    private FrameData processingMetadata;

    private void processImage(
            final Bitmap bitmap,
            final ByteBuffer data,
            final FirebaseVisionImage image,
            final FrameData metadata,
            final GraphicOverlay graphicOverlay) {
        detectInImage(image)
                .addOnSuccessListener(
                        new OnSuccessListener<T>() {
                            @Override
                            public void onSuccess(T results) {
                                onDetectionSuccess(bitmap,data,results, metadata, graphicOverlay);
                                // Chains to the newest waiting frame after each detection.
                                processPendingImage(graphicOverlay);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        onDetectionFailure(exception);
                        processPendingImage(graphicOverlay);
                    }
                });
    }

    /**
     * Example: while frame A is detected, frames B and C arrive; C replaces B as pending, and when
     * A finishes this call takes C and leaves pending empty. If nothing is pending it clears the
     * processing fields, marking the processor idle.
     */
    private synchronized void processPendingImage(final GraphicOverlay imageProcessor) {
        processingImage = pendingImage;
        processingMetadata = pendingMetadata;
        pendingImage = null;
        pendingMetadata = null;
        if (processingImage != null && processingMetadata != null) {
            processFrame2(processingImage, processingMetadata, imageProcessor);
        }
    }

    /**
     * Runs inside processPendingImage's lock, so the Bitmap conversion and image wrapping happen
     * while new frames wait to be stored; the same buffer goes both to the detector and to
     * onDetectionSuccess.
     */
    private void processFrame2(ByteBuffer data, FrameData frameData, GraphicOverlay graphicOverlay) {
        FirebaseVisionImageMetadata metadata =
                new FirebaseVisionImageMetadata.Builder()
                        .setFormat(ImageFormat.NV21)
                        .setWidth(frameData.getWidth())
                        .setHeight(frameData.getHeight())
                        .setRotation(frameData.getRotation())
                        .build();
        Bitmap bitmap = BitmapUtils.getBitmap(data, frameData);
        FirebaseVisionImage image =  FirebaseVisionImage.fromByteBuffer(data, metadata);
        processImage(bitmap,data,image, frameData, graphicOverlay);
    }

    /**
     * Subclasses start detection and return its Task; the next frame is taken only once that Task
     * succeeds or fails.
     */
    protected abstract Task<T> detectInImage(FirebaseVisionImage image);

    protected abstract void onDetectionSuccess(@Nullable Bitmap bitmap, @Nullable ByteBuffer original, @NonNull T results, @NonNull FrameData frameData, @NonNull GraphicOverlay graphicOverlay);
    protected abstract void onDetectionFailure(@NonNull Exception exception);

    @Override
    public synchronized void processFrame(
            ByteBuffer data, FrameData frameData, GraphicOverlay graphicOverlay) {

        pendingImage = data;
        pendingMetadata = frameData;
        // Starts work directly only when idle; otherwise the pending frame is picked up after the
        // current detection finishes.
        if (processingImage == null && processingMetadata == null) {
            processPendingImage(graphicOverlay);
        }
    }
}
