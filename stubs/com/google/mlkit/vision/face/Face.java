// Stand-in for ML Kit's Face (ML Kit is not served): what the stand-in FaceDetector computed.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
  private final Rect boundingBox;
  private final float leftEyeOpen;
  private final float rightEyeOpen;
  private final float smiling;
  private final float yaw;

  Face(Rect boundingBox, float leftEyeOpen, float rightEyeOpen, float smiling, float yaw) {
    this.boundingBox = boundingBox;
    this.leftEyeOpen = leftEyeOpen;
    this.rightEyeOpen = rightEyeOpen;
    this.smiling = smiling;
    this.yaw = yaw;
  }

  public Rect getBoundingBox() {
    return boundingBox;
  }

  public Float getLeftEyeOpenProbability() {
    return leftEyeOpen;
  }

  public Float getRightEyeOpenProbability() {
    return rightEyeOpen;
  }

  public Float getSmilingProbability() {
    return smiling;
  }

  /**
   * Always 1; ML Kit gives null unless tracking is enabled.
   */
  public Integer getTrackingId() {
    return 1;
  }

  public float getHeadEulerAngleY() {
    return yaw;
  }
}
