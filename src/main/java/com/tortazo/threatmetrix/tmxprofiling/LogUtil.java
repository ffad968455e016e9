package com.tortazo.threatmetrix.tmxprofiling;

import android.util.Log;

/**
 * Logging for the profiling SDK: tags are "TMX/" plus the class name, and every call goes to
 * android.util.Log. Debug holds the calls that only matter while debugging (logged at DEBUG/INFO).
 */
public final class LogUtil {
  public static final Logger logger = new Logger();

  private LogUtil() {}

  public static String newTag(Class<?> cls) {
    return "TMX/" + cls.getSimpleName();
  }

  public static void debug(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void info(String tag, String msg) {
    Log.i(tag, msg);
  }

  public static void warn(String tag, String msg, Throwable t) {
    Log.w(tag, msg, t);
  }

  public static void error(String tag, String msg) {
    Log.e(tag, msg);
  }

  public static void errorWithException(String tag, String msg, Throwable t) {
    Log.e(tag, msg, t);
  }

  public static void logError(String tag, String msg, String detail) {
    Log.e(tag, msg + " " + detail);
  }

  public static void logWarning(String tag, String msg, String detail) {
    Log.w(tag, msg + " " + detail);
  }

  /** Logger whose messages take "{}" placeholders; a trailing Throwable is logged with its trace. */
  public static final class Logger {
    public void debug(String tag, String msg, Object... args) {
      // With no trailing Throwable the cause is null and only the message is logged.
      Log.d(tag, format(msg, args), cause(args));
    }

    public void warn(String tag, String msg, Object... args) {
      Log.w(tag, format(msg, args), cause(args));
    }

    public void error(String tag, String msg, Object... args) {
      Log.e(tag, format(msg, args), cause(args));
    }

    private static Throwable cause(Object[] args) {
      // Only the last argument can be the cause; it is never put into a placeholder.
      return args.length > 0 && args[args.length - 1] instanceof Throwable
          ? (Throwable) args[args.length - 1] : null;
    }

    static String format(String msg, Object[] args) {
      StringBuilder sb = new StringBuilder();
      int from = 0;
      for (Object arg : args) {
        int at = msg.indexOf("{}", from);
        // Stops at the first Throwable or when placeholders run out; extra arguments are dropped.
        if (at < 0 || arg instanceof Throwable) {
          break;
        }
        sb.append(msg, from, at).append(arg);
        from = at + 2;
      }
      // An unfilled "{}" stays as text, e.g. "a {} b {}" with [1] gives "a 1 b {}".
      return sb.append(msg.substring(from)).toString();
    }
  }

  public static final class Debug {
    private Debug() {}

    public static void logi(String tag, String msg) {
      Log.i(tag, msg);
    }

    public static void logd(String tag, String msg) {
      Log.d(tag, msg);
    }

    public static void logWarning(String tag, String msg, String detail) {
      Log.w(tag, msg + " " + detail);
    }

    public static void logError(String tag, String msg, String detail) {
      Log.e(tag, msg + " " + detail);
    }
  }
}
