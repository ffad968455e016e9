// Stand-in for Firebase ML Vision's detected face (not served): box, contours and probabilities as
// the plain detector of this folder measured them.
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;
import java.util.Collections;
import java.util.Map;

public class FirebaseVisionFace {
  private final Rect box;
  private final Map<Integer, FirebaseVisionFaceContour> contours;
  private final float leftEyeOpen, rightEyeOpen, smiling;

  public FirebaseVisionFace(Rect box, Map<Integer, FirebaseVisionFaceContour> contours, float leftEyeOpen, float rightEyeOpen, float smiling) {
    this.box = box;
    this.contours = contours;
    this.leftEyeOpen = leftEyeOpen;
    this.rightEyeOpen = rightEyeOpen;
    this.smiling = smiling;
  }

  public Rect getBoundingBox() { return box; }

  public FirebaseVisionFaceContour getContour(int type) {
    FirebaseVisionFaceContour c = contours.get(type);
    return c != null ? c : new FirebaseVisionFaceContour(Collections.emptyList());
  }

  public float getLeftEyeOpenProbability() { return leftEyeOpen; }
  public float getRightEyeOpenProbability() { return rightEyeOpen; }
  public float getSmilingProbability() { return smiling; }
}
