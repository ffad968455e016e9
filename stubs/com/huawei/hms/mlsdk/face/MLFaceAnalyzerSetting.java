// Stand-in for HMS ML Kit's face analyzer settings (HMS is not served): the factory the SDK calls.
package com.huawei.hms.mlsdk.face;

public class MLFaceAnalyzerSetting {
  public static class Factory {
    public Factory setShapeType(int type) {
      return this;
    }

    public Factory setTracingAllowed(boolean allowed, int mode) {
      return this;
    }

    public Factory setPerformanceType(int type) {
      return this;
    }

    public Factory setFeatureType(int type) {
      return this;
    }

    public Factory setKeyPointType(int type) {
      return this;
    }

    public Factory setPoseDisabled(boolean disabled) {
      return this;
    }

    /**
     * Keeps none of the factory's settings, unlike HMS.
     */
    public MLFaceAnalyzerSetting create() {
      return new MLFaceAnalyzerSetting();
    }
  }
}
