// Stand-in for AppDynamics' OkHttp instrumentation hook (the agent's runtime is not served):
// the call the agent's byte-code rewriting leaves in HeaderInterceptor does nothing here.
package com.appdynamics.eumagent.runtime.networkrequests;

public final class OkHttp3 {
  private OkHttp3() {}

  public static final class Request {
    public static final class Builder {
      public static final class build {
        /** Would tag the request for monitoring; no agent runs here. */
        public static void Enter(Object requestBuilder) {}
      }
    }
  }
}
