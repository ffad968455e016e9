/*
 * Stand-in for AppDynamics' agent runtime (not served): the OkHttp 3 request-build hook its
 * instrumentation inserts does nothing.
 */
package com.appdynamics.eumagent.runtime.networkrequests;

public final class OkHttp3 {
    private OkHttp3() {
    }

    public static final class Request {
        public static final class Builder {
            public static final class build {
                public static void Enter(okhttp3.Request.Builder builder) {
                }
            }
        }
    }
}
