// Stand-in for HMS ML Kit's face analyzer (HMS is not served). HuaweiApiAvailability reports no
// HMS on this device, so no caller reaches an analyzer.
package com.huawei.hms.mlsdk.face;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.List;

public class MLFaceAnalyzer {
  public Task<List<MLFace>> asyncAnalyseFrame(MLFrame frame) {
    throw new UnsupportedOperationException("HMS ML Kit is not on this device");
  }

  public void destroy() {}
}
