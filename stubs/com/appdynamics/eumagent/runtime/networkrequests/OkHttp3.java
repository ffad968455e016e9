// Stand-in for the AppDynamics agent's OkHttp hook (not served): the agent marks a request built
// for its monitoring; here the builder is left as it is.
package com.appdynamics.eumagent.runtime.networkrequests;

public class OkHttp3 {
  public static class Request {
    public static class Builder {
      public static class build {
        public static void Enter(okhttp3.Request.Builder builder) {}
      }
    }
  }
}
