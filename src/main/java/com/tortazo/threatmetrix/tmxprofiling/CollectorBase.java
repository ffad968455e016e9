package com.tortazo.threatmetrix.tmxprofiling;

import java.util.Map;

/**
 * A collector of profile attributes: collect() reads them from the device (within timeoutMs),
 * populate() writes what was read into the profile.
 */
public abstract class CollectorBase {
  public enum CollectorType {
    COLLECTOR_TYPE_COOKIE,
    COLLECTOR_TYPE_DEVICE,
    COLLECTOR_TYPE_DEVICE_NAME,
    COLLECTOR_TYPE_DEVICE_STATE,
    COLLECTOR_TYPE_LOCATION,
    COLLECTOR_TYPE_PHONE_CALL,
    COLLECTOR_TYPE_TIMEZONE_INFO
  }

  /**
   * Longest wait TMXProfiling.collect allows before skipping the collector for that profile.
   */
  public final long timeoutMs;
  /** Collect once and keep the values for later profiles. */
  public final boolean cacheEnabled;
  /** collect() must run on the main thread. */
  public final boolean inMainThread;

  /**
   * No caching, and collect() runs off the main thread.
   */
  protected CollectorBase(long timeoutMs) {
    this(timeoutMs, false, false);
  }

  protected CollectorBase(long timeoutMs, boolean cacheEnabled, boolean inMainThread) {
    this.timeoutMs = timeoutMs;
    this.cacheEnabled = cacheEnabled;
    this.inMainThread = inMainThread;
  }

  public abstract CollectorType collectorType();

  /**
   * Runs on a pool thread, or on the main thread when inMainThread is set; it is interrupted on
   * timeout.
   */
  public abstract void collect(CollectorInput input, Map<String, String> params)
      throws InterruptedException;

  /**
   * Called after a successful collect, and for caching collectors also on later profiles without a
   * new collect.
   */
  public abstract void populate(Map<String, String> dest);
}
