package com.tortazo.threatmetrix.tmxprofiling;

import android.content.Context;

import javax.annotation.Nonnull;

/** Holds the application context the SDK works with. */
public class ContextHolder {
  @Nonnull public final Context context;

  public ContextHolder(@Nonnull Context context) {
    // The application context is kept when there is one; the given context only when none is
    // returned.
    Context app = context.getApplicationContext();
    this.context = app != null ? app : context;
  }

  /** The app's package name, which names the SDK's preference files. */
  public String getAppIdentifier() {
    return context.getPackageName();
  }
}
