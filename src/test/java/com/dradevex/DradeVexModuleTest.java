package com.dradevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.PendingCall;
import com.privatia.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DradeVexModuleTest {

  @Test
  public void changeIconSwitchesTheEnabledLauncherAlias() {
    TestApp.start();
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    assertEquals("Dark", TestApp.call("DradeVex.changeIcon(\"Dark\")").value());
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        pm.getComponentEnabledSetting(new ComponentName("com.privatia", "com.privatia.MainActivityDark")));
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        pm.getComponentEnabledSetting(new ComponentName("com.privatia", "com.privatia.MainActivityDefault")));

    Object unknown = TestApp.call("DradeVex.changeIcon(\"Missing\")").value();
    assertTrue(unknown instanceof PendingCall.Rejection);
    assertEquals("ICON_INVALID", ((PendingCall.Rejection) unknown).code);
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        pm.getComponentEnabledSetting(new ComponentName("com.privatia", "com.privatia.MainActivityDark")));
  }
}
