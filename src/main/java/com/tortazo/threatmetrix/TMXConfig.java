package com.tortazo.threatmetrix;

import android.content.Context;

import com.tortazo.threatmetrix.tmxprofilingconnections.TMXProfilingConnections;

import java.util.concurrent.TimeUnit;

/** What init() needs: the context, the organisation, the profiling server and the limits. */
public class TMXConfig {
  Context context;
  String orgId;
  String fpServer;
  /**
   * Each config starts with its own connections object; setProfilingConnections replaces it.
   */
  TMXProfilingConnections connections = new TMXProfilingConnections();
  /**
   * Default: 30 s, kept as 30 000 ms.
   */
  long profileTimeoutMs = TimeUnit.SECONDS.toMillis(30);

  public TMXConfig setContext(Context context) {
    this.context = context;
    return this;
  }

  public TMXConfig setOrgId(String orgId) {
    this.orgId = orgId;
    return this;
  }

  /** The profiling server: host[:port], or a URL with its scheme (https when none is given). */
  public TMXConfig setFPServer(String fpServer) {
    this.fpServer = fpServer;
    return this;
  }

  public TMXConfig setProfilingConnections(TMXProfilingConnections connections) {
    this.connections = connections;
    return this;
  }

  /** The longest a whole profiling run may take before it ends as a timeout. */
  public TMXConfig setProfileTimeout(int timeout, TimeUnit unit) {
    // Kept in milliseconds, e.g. (2, MINUTES) gives 120 000.
    this.profileTimeoutMs = unit.toMillis(timeout);
    return this;
  }
}
