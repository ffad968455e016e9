/*
 * Looks up the device name on each collect with an app context and writes it under DEVICE_NAME on
 * populate.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import java.util.Map;

public class DeviceNameCollector extends CollectorBase {
  private String deviceName;

  public DeviceNameCollector(long timeout) {
    super(timeout);
  }

  @Override
  public CollectorBase.CollectorType collectorType() {
    return CollectorBase.CollectorType.COLLECTOR_TYPE_DEVICE_NAME;
  }

  @Override
  public void collect(CollectorInput ds, Map<String, String> param) {
    if (ds.getAppContext() == null) return;

    deviceName = LocationUtils.getDeviceName(ds.getAppContext());
    // A missing name becomes empty, so populate stores an empty value; without an app context the
    // field keeps its earlier value, which is null at first.
    if (deviceName == null) {
      deviceName = "";
    }
  }

  @Override
  public void populate(Map<String, String> dest) {
    if (dest == null) return;

    dest.put(LocationKeys.DEVICE_NAME.key(), deviceName);
  }
}
