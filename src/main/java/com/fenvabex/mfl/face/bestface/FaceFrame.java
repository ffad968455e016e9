/*
 * Mutable holder for one captured face frame: bitmap, encoded bytes, score, feedback and eye
 * points, with count starting at 1.
 */
package com.fenvabex.mfl.face.bestface;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.fenvabex.mfl.face.model.FeedbackMessage;

public class FaceFrame {
    public Bitmap bitmap;
    public float score;
    public int count = 1;
    public byte[] imageBytes;
    public FeedbackMessage[] feedbackMessages;
 public PointF leftEyePoint, rightEyePoint;
}
