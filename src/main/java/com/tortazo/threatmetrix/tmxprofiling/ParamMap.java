package com.tortazo.threatmetrix.tmxprofiling;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ParamMap extends HashMap<String, String> {
  private static final String TAG = LogUtil.newTag(ParamMap.class);
  /**
   * Maximum data length. Longer values without a per-key limit are truncated to this length (0 means no limit).
   */
  private int maxValueLength = 0;

  @Nonnull
  private final HashMap<String, Integer> lengthLimits = new HashMap<>();

  public int getMaxValueLength() {
    return maxValueLength;
  }

  public void setMaxValueLength(int maxValueLength) {
    this.maxValueLength = maxValueLength;
  }

  /**
   * Add new key-value pair to parameter map. Do nothing for empty values.
   *
   * @param key parameter name
   * @param value parameter value
   * @param normalize true to convert `value` to lower case
   * @return this
   */
  @Nonnull
  public ParamMap putValue(String key, @Nullable String value, boolean normalize) {
    // Null or empty values are skipped, so any existing value for the key stays as it was.
    if (StringUtils.isNullOrEmpty(value)) {
      return this;
    }
    // Locale.US keeps the lowercasing the same whatever the device locale is.
    put(key, normalize ? value.toLowerCase(Locale.US) : value);
    return this;
  }

  @Nonnull
  public ParamMap putRaw(String key, @Nullable String value) {
    putValue(key, value, false);
    return this;
  }

  @Nullable
  public Integer getLengthLimit(String k) {
    return lengthLimits.get(k);
  }


  /**
   * Compress the query string using GZIP. Return compressed bytes, or raw bytes if compression fails.
   */

  public byte[] toCompressedBytes() {
    final String raw = toQueryString();
    byte[] bytes = null;
    try {
      bytes = gzip(raw);
    } catch (IOException e) {
      LogUtil.errorWithException(TAG, "Cannot compress!", e);
    }
    return (bytes == null) ? raw.getBytes() : bytes;
  }

  @Nonnull
  public ParamMap putWithLimit(String k, @Nullable String v, Integer limit) {
    // The limit is recorded even when the value is empty and not stored.
    lengthLimits.put(k, limit);
    putValue(k, v, /*normalize*/ false);
    return this;
  }


  @Nonnull
  public ParamMap putAllWithLimits(Map<String, String> map) {
    if (map instanceof ParamMap) {
      for (Map.Entry<String, String> entry : map.entrySet()) {
        Integer limit = ((ParamMap) map).getLengthLimit(entry.getKey());
        if (limit != null) {
          putWithLimit(entry.getKey(), entry.getValue(), limit);
        } else {
          putRaw(entry.getKey(), entry.getValue());
        }
      }
    } else {
      // A plain map carries no limits, so these keys fall back to maxValueLength.
      this.putAll(map);
    }
    return this;
  }

  /**
   * Encode map to URL query string.
   * Does not initiate change to internal map!
   */
  @Nonnull
  public String toQueryString() {
    StringBuilder res = new StringBuilder();
    // Pairs come out in HashMap iteration order, not insertion order. Keys are appended without
    // URL encoding.
    for (String k : keySet()) {
      String value = get(k);
      if (value != null && !value.isEmpty()) {
        if (res.length() > 0) {
          res.append("&");
        }
        res.append(k);
        // A per-key limit replaces maxValueLength, and -1 means no cut. With maxValueLength 5,
        // "abcdefgh" becomes "abcde" when the key has no limit, and stays whole when its limit is
        // -1. Values are cut before encoding, so the encoded text can be longer than the limit.
        Integer limit = lengthLimits.get(k);
        // Cut data on value-dependent limit
        if (limit != null && limit != -1 && value.length() > limit) {
          value = value.substring(0, limit);
        }
        // Cut data on configured limit when no per-key limit is set
        if (limit == null && maxValueLength != 0 && value.length() > maxValueLength) {
          value = value.substring(0, maxValueLength);
        }

        res.append("=").append(StringUtils.urlEncode(value));
      }
    }
    return res.toString();
  }

  private static byte[] gzip(final String value) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream(value.length());
    // The stream must be closed before toByteArray() so that the GZIP trailer is written.
    try (GZIPOutputStream gzip = new GZIPOutputStream(bos)) {
      gzip.write(value.getBytes());
    }
    return bos.toByteArray();
  }

}
