package com.tortazo.threatmetrix;

import java.util.ArrayList;
import java.util.List;

/** Options of one profiling run. */
public class TMXProfilingOptions {
  List<String> customAttributes = new ArrayList<>();

  /** Values sent with the profile as they are. */
  public TMXProfilingOptions setCustomAttributes(List<String> attributes) {
    // Copied, so later changes to the caller's list do not reach the run.
    customAttributes = new ArrayList<>(attributes);
    return this;
  }
}
