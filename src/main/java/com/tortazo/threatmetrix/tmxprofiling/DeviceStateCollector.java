/*
 * Samples battery status, boot time, and free and total storage on every collect with an app
 * context, then writes them under device-state keys on populate; each collect overwrites the
 * previous sample.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import java.util.Map;

public class DeviceStateCollector extends CollectorBase {

  private long freeSpace;
  private long totalSpace;
  private long bootTime;
  private String deviceStateValue;
  private String batteryStatus;

  public DeviceStateCollector(long timeout) {
    super(timeout);
  }

  @Override
  public CollectorBase.CollectorType collectorType() {
    return CollectorBase.CollectorType.COLLECTOR_TYPE_DEVICE_STATE;
  }

  @Override
  public void collect(CollectorInput ds, Map<String, String> param) throws InterruptedException {
    if (ds.getAppContext() == null) return;

    this.batteryStatus = StringUtils.formatBatteryStatus(LocationUtils.getBatteryStatus(ds.getAppContext()));
    bootTime = LocationUtils.getBootTime();
    freeSpace = LocationUtils.getFreeSpace();
    totalSpace = LocationUtils.getTotalSpace();
    // Runs last because the state string is derived from the freeSpace and bootTime values just
    // read.
    deviceStateValue = LocationUtils.getDeviceState(freeSpace, bootTime);
  }

  @Override
  public void populate(Map<String, String> dest) {
    if (dest == null) return;

    dest.put(LocationKeys.DEVICE_STATE.key(),
        StringUtils.sanitize(deviceStateValue));
    // A zero boot time or space size, as before the first collect, is written as an empty string
    // instead of 0.
    dest.put(LocationKeys.DEVICE_BOOT_TIME.key(),
        (bootTime == 0) ? "" : String.valueOf(bootTime));
    dest.put(LocationKeys.DEVICE_FREE_SPACE.key(),
        (freeSpace == 0) ? "" : String.valueOf(freeSpace));
    dest.put(LocationKeys.DEVICE_TOTAL_SPACE.key(),
        (totalSpace == 0) ? "" : String.valueOf(totalSpace));
    dest.put(LocationKeys.DEVICE_BATTERY_STATUS.key(), batteryStatus);
  }
}
