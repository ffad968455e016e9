// Stand-in for Huawei Mobile Services' availability check (HMS is not served): the device has no
// HMS core, so it answers SERVICE_MISSING and callers take their Google ML Kit path.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
  private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

  public static HuaweiApiAvailability getInstance() {
    return INSTANCE;
  }

  public int isHuaweiMobileServicesAvailable(Context context) {
    return ConnectionResult.SERVICE_MISSING;
  }
}
