// Stand-in for HMS ML Kit's MLFace (HMS is not served): a face's measures.
package com.huawei.hms.mlsdk.face;

public class MLFace {
  private final float leftEye, rightEye, smile, yaw;

  public MLFace(float leftEye, float rightEye, float smile, float yaw) {
    this.leftEye = leftEye;
    this.rightEye = rightEye;
    this.smile = smile;
    this.yaw = yaw;
  }

  public float opennessOfLeftEye() {
    return leftEye;
  }

  public float opennessOfRightEye() {
    return rightEye;
  }

  public float possibilityOfSmiling() {
    return smile;
  }

  /**
   * Always 1; HMS numbers each tracked face.
   */
  public int getTracingIdentity() {
    return 1;
  }

  public float getRotationAngleY() {
    return yaw;
  }
}
