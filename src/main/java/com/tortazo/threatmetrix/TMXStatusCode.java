package com.tortazo.threatmetrix;

/** How a profiling run ended. */
public enum TMXStatusCode {
  /** The profile reached the profiling server, which answered a session id. */
  TMX_OK,
  /** No connection to the profiling server could be made (or it answered an error). */
  TMX_ConnectionError,
  /** The profiling server did not answer within the connection timeout. */
  TMX_NetworkTimeoutError,
  /** The whole run took longer than the profile timeout. */
  TMX_ProfilingTimeoutError,
  /** profile() was called without a usable init(). */
  TMX_NotYet,
  /** The run failed inside the SDK. */
  TMX_InternalError
}
