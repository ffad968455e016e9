package com.tortazo.threatmetrix.tmxprofiling;

import java.util.UUID;

import javax.annotation.Nullable;

/** Identifiers the SDK keeps for the installation. */
public final class IdUtils {
  private IdUtils() {}

  /**
   * The installation's software id: read from the SDK preferences, made (32 hex digits) and
   * stored there on first use. Null without preferences.
   */
  @Nullable
  public static String getSoftwareId(@Nullable SdkPreferences prefs) {
    if (prefs == null) {
      return null;
    }
    String id = prefs.getString(SdkPreferences.KEY_SHENASE_S);
    // isOverwritable decides when to replace; a new id is the UUID without its four hyphens, 32
    // hex digits.
    if (StringUtils.isOverwritable(id)) {
      id = UUID.randomUUID().toString().replace("-", "");
      prefs.setString(SdkPreferences.KEY_SHENASE_S, id);
      // Saved at once, so later calls, even in a new process, return the same id.
      prefs.save();
    }
    return id;
  }
}
