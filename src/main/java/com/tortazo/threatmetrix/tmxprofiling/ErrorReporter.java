package com.tortazo.threatmetrix.tmxprofiling;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts and logs the errors the collectors meet (a refused permission, a failing service). */
public final class ErrorReporter {
  private static final String TAG = LogUtil.newTag(ErrorReporter.class);
  private static final AtomicInteger count = new AtomicInteger();

  private ErrorReporter() {}

  public static void report(Throwable t) {
    // Atomic because collectors report from several threads.
    count.incrementAndGet();
    LogUtil.errorWithException(TAG, "reported", t);
  }
}
