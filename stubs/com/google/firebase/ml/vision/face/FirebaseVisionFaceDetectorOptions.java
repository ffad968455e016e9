// Stand-in for Firebase ML Vision's face detector options (not served).
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFaceDetectorOptions {
  public static final int FAST = 1;
  public static final int NO_CONTOURS = 1, ALL_CONTOURS = 2;
  public static final int NO_CLASSIFICATIONS = 1, ALL_CLASSIFICATIONS = 2;
  final int contourMode, classificationMode;

  private FirebaseVisionFaceDetectorOptions(Builder b) {
    contourMode = b.contourMode;
    classificationMode = b.classificationMode;
  }

  public static class Builder {
    private int contourMode = NO_CONTOURS, classificationMode = NO_CLASSIFICATIONS;

    /**
     * Ignores the mode; Firebase ML Vision's builder keeps it.
     */
    public Builder setPerformanceMode(int mode) { return this; }
    public Builder setContourMode(int mode) { contourMode = mode; return this; }
    public Builder setClassificationMode(int mode) { classificationMode = mode; return this; }

    public FirebaseVisionFaceDetectorOptions build() {
      return new FirebaseVisionFaceDetectorOptions(this);
    }
  }
}
