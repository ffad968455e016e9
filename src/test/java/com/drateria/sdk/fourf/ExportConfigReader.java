package com.drateria.sdk.fourf;

import org.json.JSONObject;

/** Reads the package-private capture config that the 4F activity hands to the engine. */
public final class ExportConfigReader {
  private ExportConfigReader() {}

  public static String fingersToCapture() {
    try {
      return new JSONObject(ExportConfig.getFingersConfig()).getJSONArray("fingersToCapture").toString();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }
}
