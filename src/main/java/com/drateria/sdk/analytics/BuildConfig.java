package com.drateria.sdk.analytics;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.drateria.sdk.analytics";
  public static final String BUILD_TYPE = "release";
  public static final String GOOGLE_ANALYTICS_ID = "YOUR_GOOGLE_ANALYTICS_ID";
  public static final boolean ANALYTICS_ENABLED = true;
}
