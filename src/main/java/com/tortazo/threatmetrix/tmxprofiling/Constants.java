package com.tortazo.threatmetrix.tmxprofiling;

import java.util.Locale;

/** Values fixed for the life of the process. */
public final class Constants {
  /** The device's language at start, as a BCP 47 tag. */
  public static final String language = Locale.getDefault().toLanguageTag();

  /**
   * Not instantiated. The language tag is read once at class load, so a later locale change does
   * not show.
   */
  private Constants() {}
}
