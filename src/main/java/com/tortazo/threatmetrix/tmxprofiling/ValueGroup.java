package com.tortazo.threatmetrix.tmxprofiling;

import java.util.LinkedHashMap;

/** The key/value pairs ValueRegistry keeps under one group name, in the order added. */
public class ValueGroup extends LinkedHashMap<String, String> {
  /**
   * Putting a key again replaces its value but keeps its first place in the order.
   */
  public void add(String key, String value) {
    put(key, value);
  }
}
