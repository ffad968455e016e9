package com.drateria.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.drateria.sdk.activities.BiometricsAggregateActivity;
import com.drateria.sdk.defaultdata.VeridiumSDKDataInitializer;
import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.model.biometrics.validation.IBiometricsValidator;
import com.drateria.sdk.model.domain.MetaBiometricComponent;
import com.drateria.sdk.model.exception.SDKInitializationException;
import com.drateria.sdk.model.help.MetaBiometricsOrderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The SDK's init and licence gate, its intents, and the provisioning the aggregate relies on. */
@RunWith(RobolectricTestRunner.class)
public class VeridiumSdkTest {
  private final Context context = RuntimeEnvironment.getApplication();

  public static class Unavailable implements IBiometricsValidator {
    @Override
    public boolean isAvailable() {
      return false;
    }

    @Override
    public boolean isEnrollmentSupported() {
      return false;
    }
  }

  private static MetaBiometricComponent component(String uid, boolean optional, String dependency, String validator) {
    return new MetaBiometricComponent(uid, new Intent().setComponent(new ComponentName("com.privatia", "x." + uid)),
        optional, dependency, validator);
  }

  private static List<String> uids(MetaBiometricComponent[] components) {
    List<String> out = new ArrayList<>();
    for (MetaBiometricComponent c : components) out.add(c.getUID());
    return out;
  }

  @Test
  public void initRunsTheModulesThenRefusesTheLicence() throws Exception {
    List<String> ran = new ArrayList<>();
    IVeridiumSDKModuleInitializer module = new VeridiumSDKDataInitializer() {
      @Override
      public void initializeModule(Context c) {
        super.initializeModule(c);
        ran.add(getId());
      }
    };
    try {
      VeridiumSDK.init(context, id -> BehindTheGate.model(context, "app"), module);
      fail("a licence passed");
    } catch (SDKInitializationException e) {
      assertEquals("License is not valid statusCRYPTOGRAPHIC_FAILURE[3]", e.getMessage());
    }
    assertEquals(List.of("DATA"), ran);
    assertTrue(VeridiumSDK.getModules().containsKey("DATA"));
    try {
      VeridiumSDK.getSingleton();
      fail("an instance was made without a licence");
    } catch (LicenseException e) {
      assertEquals("VeridiumSDK failed to init. Code:3", e.getMessage());
    }
  }

  @Test
  public void initStopsAtAFailingModule() {
    List<String> ran = new ArrayList<>();
    IVeridiumSDKModuleInitializer failing = new VeridiumSDKDataInitializer() {
      @Override
      public void initializeModule(Context c) {
        throw new IllegalStateException("no storage");
      }
    };
    IVeridiumSDKModuleInitializer after = new VeridiumSDKDataInitializer() {
      @Override
      public void initializeModule(Context c) {
        ran.add("after");
      }
    };
    try {
      VeridiumSDK.init(context, id -> BehindTheGate.model(context, "app"), failing, after);
      fail();
    } catch (SDKInitializationException e) {
      assertTrue(e.getCause() instanceof IllegalStateException);
    }
    assertTrue(ran.isEmpty());
  }

  @Test
  public void eachCallBuildsTheIntentToTheAggregate() throws Exception {
    VeridiumSDKImpl sdk = BehindTheGate.instance(BehindTheGate.model(context, "tag1", component("4F", false, null, null)));
    Intent export = sdk.export("4F");
    assertEquals(IVeridiumSDK.ACTION_EXPORT, export.getAction());
    assertEquals(BiometricsAggregateActivity.class.getName(), export.getComponent().getClassName());
    assertArrayEquals(new String[] {"4F"}, export.getStringArrayExtra(IVeridiumSDK.EXTRA_KEY_BIOMETRICIDS));
    assertEquals("tag1", export.getStringExtra(IVeridiumSDK.EXTRA_KEY_INSTANCEUID));
    assertEquals(IVeridiumSDK.ACTION_ENROLL, sdk.enroll("4F").getAction());
    assertEquals(IVeridiumSDK.ACTION_AUTHENTICATE, sdk.authenticate("4F").getAction());
    assertEquals(IVeridiumSDK.ACTION_ENROLL_EXPORT, sdk.enrollExport("4F").getAction());
    assertEquals(IVeridiumSDK.ACTION_AUTHENTICATE_EXPORT, sdk.authenticateExport("4F").getAction());
    assertFalse(sdk.enroll().hasExtra(IVeridiumSDK.EXTRA_KEY_BIOMETRICIDS));
    Intent abort = sdk.abort("tag1");
    assertEquals(IVeridiumSDK.ACTION_ABORT, abort.getAction());
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, abort.getFlags());
  }

  @Test
  public void provisioningPutsRootsBeforeDependentsAndDropsUnsupportedOnes() throws Exception {
    VeridiumSDKImpl sdk = BehindTheGate.instance(BehindTheGate.model(context, "t",
        component("B", false, "A", null), component("A", false, null, null),
        component("X", true, null, Unavailable.class.getName())));
    assertEquals(List.of("A", "B"), uids(sdk.getProvisionList(new String[] {"B", "A", "X", "unknown"}, false)));
    // authentication leaves the roots out
    assertEquals(List.of("B"), uids(sdk.getProvisionList(new String[] {"A", "B"}, true)));
    // a requested dependent brings its registered root
    assertEquals(List.of("A", "B"), uids(sdk.getProvisionList(new String[] {"B"}, false)));
    // with no ids: every supported component, in the registered module order
    VeridiumSDKImpl two = BehindTheGate.instance(BehindTheGate.model(context, "t",
        component("C", false, null, null), component("D", false, null, null)));
    MetaBiometricsOrderHelper.next("D", "C");
    assertEquals(List.of("D", "C"), uids(two.getProvisionList(null, false)));
    assertArrayEquals(new String[] {"A", "B"}, sortedIds(sdk.getAvailableAuthenticatorIds(false)));
  }

  @Test
  public void provisioningPlacesEachLinkOfAChainOnceWhateverTheRequestOrder() throws Exception {
    VeridiumSDKImpl sdk = BehindTheGate.instance(BehindTheGate.model(context, "t",
        component("A", false, null, null), component("B", false, "A", null), component("C", false, "B", null)));
    assertEquals(List.of("A", "B", "C"), uids(sdk.getProvisionList(new String[] {"C", "B", "A"}, false)));
  }

  private static String[] sortedIds(String[] ids) {
    java.util.Arrays.sort(ids);
    return ids;
  }

  @Test
  public void provisioningRefusesBrokenDependenciesAndUnsupportedRequiredComponents() throws Exception {
    VeridiumSDKImpl missingRoot = BehindTheGate.instance(BehindTheGate.model(context, "t", component("B", false, "A", null)));
    try {
      missingRoot.getProvisionList(new String[] {"B"}, false);
      fail();
    } catch (SDKInitializationException e) {
      assertEquals("Required dependency 'A' for 'B' biometric not found !", e.getMessage());
    }
    VeridiumSDKImpl optionalRoot = BehindTheGate.instance(BehindTheGate.model(context, "t",
        component("A", true, null, null), component("B", false, "A", null)));
    try {
      optionalRoot.getProvisionList(new String[] {"A", "B"}, false);
      fail();
    } catch (SDKInitializationException e) {
      assertEquals("Mandatory component 'B' requires root component 'A' to be mandatory also.", e.getMessage());
    }
    VeridiumSDKImpl unsupported = BehindTheGate.instance(BehindTheGate.model(context, "t",
        component("X", false, null, Unavailable.class.getName())));
    try {
      unsupported.getProvisionList(new String[] {"X"}, false);
      fail();
    } catch (SDKInitializationException e) {
      assertEquals("Required biometric component [X] not supported !", e.getMessage());
    }
  }

  @Test
  public void componentConfigFromTheManifestString() {
    Intent intent = new Intent();
    MetaBiometricComponent c = new MetaBiometricComponent("uid=4F, optional=true, dependency=FACE, validator=a.B", intent);
    assertEquals("4F", c.getUID());
    assertTrue(c.isOptional());
    assertEquals("FACE", c.getDependency());
    MetaBiometricComponent bare = new MetaBiometricComponent("uid=4F,optional", intent);
    assertFalse(bare.isOptional());
    assertNull(bare.getDependency());
    try {
      new MetaBiometricComponent("optional=true", intent);
      fail();
    } catch (IllegalStateException e) {
      assertEquals("Could not extract UID", e.getMessage());
    }
  }
}
