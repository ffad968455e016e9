package com.tortazo.threatmetrix.tmxprofiling;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** String helpers of the profiling SDK. */
public final class StringUtils {
  private static final SecureRandom random = new SecureRandom();
  private static final String ALPHANUM = "0123456789abcdefghijklmnopqrstuvwxyz";

  private StringUtils() {}

  public static boolean isNullOrEmpty(@Nullable String s) {
    return s == null || s.isEmpty();
  }

  /** null becomes "", and the line breaks and separators of the profile are blanked out. */
  @Nonnull
  public static String sanitize(@Nullable String s) {
    if (s == null) {
      return "";
    }
    // Replacing comes before trim, so blanked edge characters drop out: "\tx=y&" becomes "x y".
    return s.replaceAll("[\\r\\n\\t&=]", " ").trim();
  }

  /** "level%,charging" from BatteryManager values {level, scale, status}, "" without them. */
  @Nonnull
  public static String formatBatteryStatus(@Nullable int[] battery) {
    // A scale of 0 or below would divide by zero, so it counts as no data.
    if (battery == null || battery.length < 3 || battery[1] <= 0) {
      return "";
    }
    boolean charging = battery[2] == android.os.BatteryManager.BATTERY_STATUS_CHARGING
        || battery[2] == android.os.BatteryManager.BATTERY_STATUS_FULL;
    // Integer division: level 45, scale 50, charging gives "90%,1"; a full battery also counts as
    // charging.
    return (battery[0] * 100 / battery[1]) + "%," + (charging ? "1" : "0");
  }

  @Nonnull
  public static String urlEncode(@Nonnull String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this branch is not reached in practice.
      return "";
    }
  }

  public static String encodeBytes(byte[] bytes) {
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }

  public static String encodeString(String s) {
    return encodeBytes(s.getBytes(StandardCharsets.UTF_8));
  }

  @Nonnull
  public static String randomString(int length) {
    StringBuilder sb = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      // Each character is one of 36, picked uniformly.
      sb.append(ALPHANUM.charAt(random.nextInt(ALPHANUM.length())));
    }
    return sb.toString();
  }

  /** A stored id may be replaced only while it holds no id: empty, or zeros and dashes only. */
  public static boolean isOverwritable(@Nullable String stored) {
    // "00-0" and "---" count as empty; "0a0" does not.
    return isNullOrEmpty(stored) || stored.matches("[0\\-]+");
  }
}
