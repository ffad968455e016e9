package com.tortazo.threatmetrix.tmxprofiling;

/** Class names of the system services the SDK looks up by reflection. */
public final class ServiceClass {
  /**
   * Fully qualified, as a reflective class lookup needs the name.
   */
  public static final String WINDOW_MANAGER = "android.view.WindowManager";

  private ServiceClass() {}
}
