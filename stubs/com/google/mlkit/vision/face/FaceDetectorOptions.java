// Stand-in for ML Kit's FaceDetectorOptions (ML Kit is not served): the builder the SDK calls.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
  public static final int PERFORMANCE_MODE_FAST = 1;
  public static final int LANDMARK_MODE_ALL = 2;
  public static final int CLASSIFICATION_MODE_ALL = 2;
  public static final int CONTOUR_MODE_ALL = 2;

  private FaceDetectorOptions() {}

  public static class Builder {
    public Builder setPerformanceMode(int mode) {
      return this;
    }

    public Builder setLandmarkMode(int mode) {
      return this;
    }

    public Builder setClassificationMode(int mode) {
      return this;
    }

    public Builder setContourMode(int mode) {
      return this;
    }

    public Builder enableTracking() {
      return this;
    }

    /**
     * Keeps none of the settings, unlike ML Kit's options.
     */
    public FaceDetectorOptions build() {
      return new FaceDetectorOptions();
    }
  }
}
