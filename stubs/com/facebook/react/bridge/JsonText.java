// Part of the React Native host stand-in: writes bridge values (maps, arrays, strings, numbers) as JSON text for the host's printed lines.
package com.facebook.react.bridge;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

final class JsonText {
  private JsonText() {
  }

  static String of(Object value) {
    StringBuilder out = new StringBuilder();
    write(out, value);
    return out.toString();
  }

  static void write(StringBuilder out, Object value) {
    if (value == null || value == org.json.JSONObject.NULL) {
      out.append("null");
    } else if (value instanceof String) {
      quote(out, (String) value);
    } else if (value instanceof Boolean) {
      out.append(value);
    } else if (value instanceof Double || value instanceof Float) {
      double d = ((Number) value).doubleValue();
      if (!Double.isInfinite(d) && d == Math.rint(d) && Math.abs(d) < 1e15) {
        out.append((long) d);
      } else {
        out.append(d);
      }
    } else if (value instanceof Number) {
      out.append(value);
    } else if (value instanceof WritableNativeMap) {
      writeMap(out, ((WritableNativeMap) value).entries());
    } else if (value instanceof WritableNativeArray) {
      writeList(out, ((WritableNativeArray) value).items());
    } else if (value instanceof ReadableMap) {
      writeMap(out, ((ReadableMap) value).toHashMap());
    } else if (value instanceof Map) {
      writeMap(out, (Map<?, ?>) value);
    } else if (value instanceof Collection) {
      writeList(out, (Collection<?>) value);
    } else if (value instanceof Object[]) {
      writeList(out, java.util.Arrays.asList((Object[]) value));
    } else if (value instanceof org.json.JSONObject || value instanceof org.json.JSONArray) {
      out.append(value);
    } else {
      quote(out, String.valueOf(value));
    }
  }

  private static void writeMap(StringBuilder out, Map<?, ?> map) {
    out.append('{');
    Iterator<? extends Map.Entry<?, ?>> it = map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<?, ?> e = it.next();
      quote(out, String.valueOf(e.getKey()));
      out.append(':');
      write(out, e.getValue());
      if (it.hasNext()) {
        out.append(',');
      }
    }
    out.append('}');
  }

  private static void writeList(StringBuilder out, Collection<?> list) {
    out.append('[');
    Iterator<?> it = list.iterator();
    while (it.hasNext()) {
      write(out, it.next());
      if (it.hasNext()) {
        out.append(',');
      }
    }
    out.append(']');
  }

  private static void quote(StringBuilder out, String s) {
    out.append('"');
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"': out.append("\\\""); break;
        case '\\': out.append("\\\\"); break;
        case '\n': out.append("\\n"); break;
        case '\r': out.append("\\r"); break;
        case '\t': out.append("\\t"); break;
        case '\b': out.append("\\b"); break;
        case '\f': out.append("\\f"); break;
        default:
          if (c < 0x20) {
            out.append(String.format("\\u%04x", (int) c));
          } else {
            out.append(c);
          }
      }
    }
    out.append('"');
  }
}
