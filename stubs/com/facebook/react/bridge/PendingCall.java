// Part of the React Native host stand-in: the handle of one JS-style call made through ReactInstanceManager.call. It records what the call's Promise or Callback receives and prints one line when that happens.
package com.facebook.react.bridge;

public final class PendingCall {

  /** What a rejected Promise received. Code and message may be null. */
  public static final class Rejection {
    public final String code;
    public final String message;
    public final Throwable throwable;

    Rejection(String code, String message, Throwable throwable) {
      this.code = code;
      this.message = message;
      this.throwable = throwable;
    }

    @Override
    public String toString() {
      return code + " " + message;
    }
  }

  private final String label;
  private boolean settled;
  private Object value;
  private String outcome = "(pending)";
  private Throwable thrown;

  /** @param label "Module.method", the start of every line this call prints */
  public PendingCall(String label) {
    this.label = label;
  }

  /** "Module.method". */
  public String label() {
    return label;
  }

  /** True once the Promise was resolved or rejected, a Callback was invoked, or the method returned (no Promise/Callback) or threw. */
  public synchronized boolean isSettled() {
    return settled;
  }

  /**
   * The resolved value; a {@link Rejection} for a rejected Promise; the Object[] arguments for an
   * invoked Callback; the return value for a method that takes neither; the Throwable for a method
   * that threw before settling. Null while pending.
   */
  public synchronized Object value() {
    return value;
  }

  /** The exception the method itself threw, or null. */
  public synchronized Throwable thrown() {
    return thrown;
  }

  /** The line printed when the call settled, e.g. {@code MelvavoRn.initialize -> resolve true}, or {@code ... -> (pending)}. */
  public synchronized String describe() {
    return label + " -> " + outcome;
  }

  @Override
  public String toString() {
    return describe();
  }

  /** Host side: a Promise whose first settlement settles this call. */
  public Promise newPromise() {
    return new Promise() {
      @Override
      public void resolve(Object v) {
        settle(v, "resolve " + JsonText.of(v));
      }

      @Override
      public void reject(String code, String message) {
        rejectWith(code, message, null);
      }

      @Override
      public void reject(String code, Throwable throwable) {
        rejectWith(code, throwable == null ? null : throwable.getMessage(), throwable);
      }

      @Override
      public void reject(String code, String message, Throwable throwable) {
        rejectWith(code, message, throwable);
      }

      @Override
      public void reject(Throwable throwable) {
        rejectWith(null, throwable == null ? null : throwable.getMessage(), throwable);
      }

      @Override
      public void reject(String message) {
        rejectWith(null, message, null);
      }

      private void rejectWith(String code, String message, Throwable throwable) {
        String line = "reject " + code + " " + message;
        if (throwable != null) {
          line += " (" + throwable.getClass().getName() + ")";
        }
        settle(new Rejection(code, message, throwable), line);
      }
    };
  }

  /** Host side: a Callback that may be invoked once; its first invocation settles this call. */
  public Callback newCallback() {
    return new Callback() {
      private boolean invoked;

      @Override
      public void invoke(Object... args) {
        synchronized (this) {
          if (invoked) {
            throw new IllegalStateException("A callback of " + label + " may be invoked only once");
          }
          invoked = true;
        }
        Object[] copy = args == null ? new Object[] {null} : args.clone();
        settle(copy, "callback " + JsonText.of(copy));
      }
    };
  }

  /** Host side: the method returned normally and takes no Promise or Callback. */
  public void markReturned(Object result) {
    settle(result, "returned" + (result == null ? "" : " " + JsonText.of(result)));
  }

  /** Host side: the method threw. Settles the call if nothing else did, and always prints. */
  public void markThrew(Throwable t) {
    String line;
    synchronized (this) {
      thrown = t;
      if (!settled) {
        settled = true;
        value = t;
        outcome = "threw " + t;
      }
      line = label + " -> threw " + t;
    }
    System.out.println(line);
  }

  private void settle(Object v, String what) {
    String line;
    synchronized (this) {
      if (settled) {
        return;
      }
      settled = true;
      value = v;
      outcome = what;
      line = label + " -> " + what;
    }
    System.out.println(line);
  }
}
