// Stand-in for React Native's I18nUtil: keeps the app's right-to-left layout setting in SharedPreferences.
package com.facebook.react.modules.i18nmanager;

import android.content.Context;

public final class I18nUtil {
  /** SharedPreferences file and key that hold the setting. */
  public static final String PREFS_NAME = "I18nUtil";
  public static final String KEY_ALLOW_RTL = "allowRTL";

  private static final I18nUtil INSTANCE = new I18nUtil();

  private I18nUtil() {
  }

  public static I18nUtil getInstance() {
    return INSTANCE;
  }

  public void allowRTL(Context context, boolean allowRTL) {
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(KEY_ALLOW_RTL, allowRTL)
        .apply();
  }
}
