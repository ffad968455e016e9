/*
 * Frame processor contract: processFrame takes raw bytes, their FrameData and an overlay, and may
 * throw FirebaseMLException.
 */
package com.zenvonix.faceoff.liveness.common;

import com.google.firebase.ml.common.FirebaseMLException;

import java.nio.ByteBuffer;

public interface FrameAnalyzer {
    void stop();

    void processFrame(ByteBuffer data, FrameData frameData, GraphicOverlay graphicOverlay) throws FirebaseMLException;
}
