package com.drateria.sdk.model.help;

public class StringHelper {

  public static int compareVersionNames(String version1, String version2) {
    // Each part must parse as an integer, else NumberFormatException; e.g. "1.2a" fails.
    String[] vals1 = version1.split("\\.");
    String[] vals2 = version2.split("\\.");
    int min = Math.min(vals1.length, vals2.length);
    int result = 0;
    // the first differing ordinal decides: a lower ordinal in version1 gives 1, a higher one -1
    for (int i = 0; i < min; i++) {
      int val1 = Integer.valueOf(vals1[i]);
      int val2 = Integer.valueOf(vals2[i]);
      if (val1 < val2) {
        result = 1;
        break;
      }
      if (val1 > val2) {
        result = -1;
        break;
      }
    }
    // all shared ordinals are equal: the longer version string gives 1, the shorter -1
    if (result == 0 && vals1.length != vals2.length) {
      // e.g. "1.2.0" against "1.2" gives 1 even though the extra part is zero.
      return vals1.length > vals2.length ? 1 : -1;
    }
    return result;
  }

  public static boolean isNullOrWhiteSpace(String str) {
    // blank text and the literal text "null" count as empty too
    return str == null || str.trim().equals("") || str.equals("null");
  }
}
