package com.tortazo.threatmetrix;

/** A profiling run. */
public final class TMXProfilingHandle {
  /**
   * Not instantiated; only holds Result.
   */
  private TMXProfilingHandle() {}

  /** The end of a run: its status and, when the server answered, the session id. */
  public static final class Result {
    private final TMXStatusCode status;
    /**
     * TMXProfiling sets it only with TMX_OK; otherwise null.
     */
    private final String sessionID;

    public Result(TMXStatusCode status, String sessionID) {
      this.status = status;
      this.sessionID = sessionID;
    }

    public TMXStatusCode getStatus() {
      return status;
    }

    public String getSessionID() {
      return sessionID;
    }
  }
}
