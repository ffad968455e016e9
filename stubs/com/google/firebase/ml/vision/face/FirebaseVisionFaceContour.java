// Stand-in for Firebase ML Vision's face contour (not served).
package com.google.firebase.ml.vision.face;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import java.util.List;

public class FirebaseVisionFaceContour {
  public static final int ALL_POINTS = 1;
  public static final int NOSE_BRIDGE = 12;
  private final List<FirebaseVisionPoint> points;

  public FirebaseVisionFaceContour(List<FirebaseVisionPoint> points) {
    this.points = points;
  }

  public List<FirebaseVisionPoint> getPoints() { return points; }
}
