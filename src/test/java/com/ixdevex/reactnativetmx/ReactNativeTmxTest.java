package com.ixdevex.reactnativetmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.facebook.react.bridge.PendingCall;
import com.facebook.react.bridge.ReadableMap;
import com.privatia.TestApp;
import com.tortazo.threatmetrix.standin.ProfilingServerStandIn;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeTmxTest {

  @Test
  public void profileDeviceSendsTheProfileAndResolvesTheServersSessionId() throws Exception {
    TestApp.start();
    try (ProfilingServerStandIn server = new ProfilingServerStandIn()) {
      // Timeouts and one retry are given here; the second call leaves them out.
      PendingCall c = TestApp.call("ReactNativeTmx.profileDevice({\"orgID\":\"org1\",\"profilingDomain\":\""
          + server.domain() + "\",\"connectionTimeout\":5,\"setProfileTimeout\":8,\"retryTimes\":1})");

      ReadableMap result = (ReadableMap) c.value();
      assertEquals(c.describe(), "TMX_OK", result.getString("status"));
      assertEquals(server.sessionIds.get(0), result.getString("sessionID"));
      Map<String, String> profile = server.profiles.get(0);
      assertEquals("org1", profile.get("org_id"));
      assertEquals("React Native TMX libs 6.0", profile.get("custom_attribute_1"));
      // The device software id is expected to be 32 characters long.
      assertEquals(32, profile.get("device_software_id").length());
      assertEquals("agent_mobile", profile.get("agent_type"));

      // A second profiling gets the server's next session id, which must differ from the first.
      PendingCall other = TestApp.call("ReactNativeTmx.profileDevice({\"orgID\":\"org2\",\"profilingDomain\":\""
          + server.domain() + "\"})");
      assertEquals(server.sessionIds.get(1), ((ReadableMap) other.value()).getString("sessionID"));
      assertNotEquals(result.getString("sessionID"), server.sessionIds.get(1));
    }
  }
}
