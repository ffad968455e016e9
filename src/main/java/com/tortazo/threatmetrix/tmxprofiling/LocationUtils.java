package com.tortazo.threatmetrix.tmxprofiling;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Device facts read for the collectors. */
public final class LocationUtils {
  private static final String TAG = LogUtil.newTag(LocationUtils.class);

  private LocationUtils() {}

  /** Offsets of the default time zone, in minutes. */
  public static class ZoneOffsets {
    public int dstDiff;
    public int gmtOffset;
  }

  public static boolean readOffsets(@Nonnull ZoneOffsets offsets) {
    try {
      TimeZone zone = TimeZone.getDefault();
      // Milliseconds to minutes, e.g. UTC+5:30 gives 330 and a one-hour DST saving gives 60. The
      // raw offset excludes DST.
      offsets.gmtOffset = zone.getRawOffset() / 60_000;
      offsets.dstDiff = zone.getDSTSavings() / 60_000;
      return true;
    } catch (RuntimeException e) {
      LogUtil.error(TAG, e.toString());
      return false;
    }
  }

  /** The name the user gave the device, else its model. */
  @Nullable
  public static String getDeviceName(@Nonnull ContextHolder holder) {
    String name = Settings.Global.getString(holder.context.getContentResolver(),
        Settings.Global.DEVICE_NAME);
    // A missing or empty device name falls back to the model.
    return StringUtils.isNullOrEmpty(name) ? Build.MODEL : name;
  }

  /** {level, scale, status} from the last battery broadcast, or null. */
  @Nullable
  public static int[] getBatteryStatus(@Nonnull ContextHolder holder) {
    // A null receiver returns the sticky battery broadcast without registering anything.
    Intent battery = holder.context.registerReceiver(null,
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (battery == null) {
      return null;
    }
    // -1 marks an extra the broadcast lacked; a charge of 45 out of 100 gives level 45, scale 100.
    return new int[] {battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
        battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1),
        battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1)};
  }

  /** Wall-clock time of the last boot, in seconds. */
  public static long getBootTime() {
    // Now minus the time since boot, e.g. 1 700 000 000 000 ms now and 3 600 000 ms up give 1 699
    // 996 400 s. Setting the wall clock moves it.
    return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
  }

  public static long getFreeSpace() {
    try {
      return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    } catch (RuntimeException e) {
      // 0 also means the size could not be read.
      return 0;
    }
  }

  public static long getTotalSpace() {
    try {
      return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    } catch (RuntimeException e) {
      // 0 also means the size could not be read.
      return 0;
    }
  }

  /** Boot time and free space together, which change together only across a reset. */
  public static String getDeviceState(long freeSpace, long bootTime) {
    // Each value in hex, e.g. boot time 255 and free space 4096 give "ff:1000".
    return Long.toHexString(bootTime) + ":" + Long.toHexString(freeSpace);
  }

  /** "package:versionName:versionCode" of the app. */
  @Nullable
  public static String getAppInfo(@Nonnull ContextHolder holder) {
    try {
      PackageInfo info = holder.context.getPackageManager()
          .getPackageInfo(holder.context.getPackageName(), 0);
      // Joined with ':', e.g. "pkg:1.2:42".
      return info.packageName + ":" + info.versionName + ":" + info.getLongVersionCode();
    } catch (Exception e) {
      LogUtil.error(TAG, e.toString());
      return null;
    }
  }

  public static String getOsName() {
    return "Android";
  }

  /** The kernel the OS runs on, as the VM reports it. */
  public static String getConfOs() {
    // os.name and os.version of the VM, sanitized as one string.
    return StringUtils.sanitize(System.getProperty("os.name") + " " + System.getProperty("os.version"));
  }

  public static boolean isFromMockProvider(@Nonnull Location location) {
    // isMock() from API 31 (S); isFromMockProvider on earlier releases.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock()
        : location.isFromMockProvider();
  }
}
