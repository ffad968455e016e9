// Stand-in for ML Kit's FaceDetection entry (ML Kit is not served).
package com.google.mlkit.vision.face;

public final class FaceDetection {
  private FaceDetection() {}

  /**
   * Options are ignored; ML Kit's detector follows them.
   */
  public static FaceDetector getClient(FaceDetectorOptions options) {
    return new FaceDetector();
  }
}
