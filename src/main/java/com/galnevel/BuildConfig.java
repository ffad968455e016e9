package com.galnevel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galnevel";
  public static final String BUILD_TYPE = "release";
  // Fields from default config.
  public static final String ANDROID_APP_VERSION_NAME = "0.0.1";
  public static final String ANDROID_APP_VERSION_CODE = "1";
  public static final String API_URL = "https://dev.com";
  public static final String REFER_EARN_URL = "https://apply.bank.example/referral/#/";
  public static final String IXDEVEX_OFFERS_URL = "https://www.bank.example/en/uae/offers/";
  public static final String IS_PRODUCTION = "false";
}
