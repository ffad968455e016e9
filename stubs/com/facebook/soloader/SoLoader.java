// Stand-in for Facebook's SoLoader: React Native's native-library loader. This host has no React Native native libraries, so there is nothing to load.
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {
  private SoLoader() {
  }

  /**
   * Empty here. SoLoader's own init prepares native-library loading.
   */
  public static void init(Context context, boolean nativeExopackage) {
  }
}
