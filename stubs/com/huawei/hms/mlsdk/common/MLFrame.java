// Stand-in for HMS ML Kit's MLFrame (HMS is not served): holds the bitmap.
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

public class MLFrame {
  public final Bitmap bitmap;

  private MLFrame(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public static MLFrame fromBitmap(Bitmap bitmap) {
    return new MLFrame(bitmap);
  }
}
