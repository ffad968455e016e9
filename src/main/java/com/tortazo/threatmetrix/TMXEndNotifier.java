package com.tortazo.threatmetrix;

/** Told once, on a background thread, how a profiling run ended. */
public interface TMXEndNotifier {
  /**
   * The result is never null; its session id is set only with TMX_OK.
   */
  void complete(TMXProfilingHandle.Result result);
}
