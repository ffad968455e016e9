// Stand-in for Huawei Mobile Services' ConnectionResult (HMS is not served): its status codes.
package com.huawei.hms.api;

public class ConnectionResult {
  public static final int SUCCESS = 0;
  public static final int SERVICE_MISSING = 1;
}
