package com.tortazo.threatmetrix.tmxprofiling;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import javax.annotation.Nullable;

/** Platform facts, capability checks, the clock and guarded SharedPreferences operations. */
public final class PrefsUtils {
  /**
   * Wall-clock time, so readings jump when the device clock is changed.
   */
  public static final Clock clock = new Clock();

  private PrefsUtils() {}

  public static final class Clock {
    public long nowMillis() {
      return System.currentTimeMillis();
    }
  }

  public static final class BuildInfo {
    /**
     * Read once, when the class loads.
     */
    public static final String brand = Build.BRAND;
    public static final String device = Build.DEVICE;
    public static final String manufacturer = Build.MANUFACTURER;
    public static final String model = Build.MODEL;

    public static final class Version {
      public static final int sdkInt = Build.VERSION.SDK_INT;
      public static final String release = Build.VERSION.RELEASE;
      public static final String securityPatch = Build.VERSION.SECURITY_PATCH;
    }

    public static final class VersionCodes {
      public static final int lollipop = Build.VERSION_CODES.LOLLIPOP;
      /** KeyPairGeneratorSpec gave way to KeyGenParameterSpec from this release on. */
      public static final int keyPairSpecLimit = Build.VERSION_CODES.M;
    }
  }

  public static final class Capabilities {
    /** From API 23 keys are made and checked through KeyStoreHelper (KeyGenParameterSpec). */
    public static boolean useKeyStoreHelper() {
      return BuildInfo.Version.sdkInt >= BuildInfo.VersionCodes.keyPairSpecLimit;
    }

    /**
     * AndroidKeyStore exists from API 18 (JELLY_BEAN_MR2), so both checks share that bound.
     */
    public static boolean isKeyStoreSupported() {
      return BuildInfo.Version.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isKeyPairSpecSupported() {
      return BuildInfo.Version.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Signing has no check of its own and follows keystore support.
     */
    public static boolean isSigningSupported() {
      return isKeyStoreSupported();
    }
  }

  /** SharedPreferences calls that log and fall back instead of throwing. */
  public static final class Ops {
    private static final String TAG = LogUtil.newTag(Ops.class);

    /** True when the platform's preference classes can be used. */
    public static boolean isReady() {
      // Readiness rests only on whether DeviceBase.loadClass finds the class.
      return DeviceBase.loadClass("android.content.SharedPreferences") != null;
    }

    /**
     * A null prefs or a RuntimeException from the store gives false, logged rather than thrown.
     */
    public static boolean contains(@Nullable SharedPreferences prefs, String key) {
      try {
        return prefs != null && prefs.contains(key);
      } catch (RuntimeException e) {
        LogUtil.errorWithException(TAG, "contains failed", e);
        return false;
      }
    }

    /**
     * Unlike contains and edit, these three neither check for null nor catch, so callers must pass
     * a non-null prefs.
     */
    public static String getString(SharedPreferences prefs, String key, String def) {
      return prefs.getString(key, def);
    }

    public static long getLong(SharedPreferences prefs, String key, long def) {
      return prefs.getLong(key, def);
    }

    public static int getInt(SharedPreferences prefs, String key, int def) {
      return prefs.getInt(key, def);
    }

    @Nullable
    public static SharedPreferences.Editor edit(@Nullable SharedPreferences prefs) {
      try {
        return prefs == null ? null : prefs.edit();
      } catch (RuntimeException e) {
        LogUtil.errorWithException(TAG, "edit failed", e);
        return null;
      }
    }

    /**
     * Nothing is written when no editor comes back; apply() writes to disk in the background.
     */
    public static void saveString(ContextHolder holder, String prefsName, String key, String value) {
      SharedPreferences.Editor editor =
          edit(holder.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE));
      if (editor != null) {
        editor.putString(key, value).apply();
      }
    }
  }
}
