// Stand-in for Firebase ML Vision's point (not served).
package com.google.firebase.ml.vision.common;

public class FirebaseVisionPoint {
  private final Float x, y;

  /**
   * Drops z. The real point also keeps it and has getZ.
   */
  public FirebaseVisionPoint(Float x, Float y, Float z) {
    this.x = x;
    this.y = y;
  }

  public Float getX() { return x; }
  public Float getY() { return y; }
}
