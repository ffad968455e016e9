package me.galnolix.vidvlivenesssdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "me.galnolix.vidvlivenesssdk";
  public static final String BUILD_TYPE = "release";
}
