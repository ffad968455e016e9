package app.check;

import static app.check.SecureCheckTestSupport.allChecks;
import static app.check.SecureCheckTestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.melvavo.appcheck.SecureCheck;
import com.melvavo.appcheck.securityutils.model.LocationSecurityData;
import com.melvavo.appcheck.securityutils.model.SecureCheckResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.check.model.LocationResult;
import app.check.model.SecureCheckExtensionsKt;
import app.check.root.HookDetector;
import app.check.root.RootDetectorUtils;

/** The rules the security checks rest on: each check's detection, the config flags, the location check's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
    shadows = {SecureCheckTestSupport.GeocoderBackend.class, SecureCheckTestSupport.Debugger.class})
public class SecureCheckRulesTest {
  // Holds the fake su file, which is deleted after each test.
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // Granted so the network checks run. The VPN test revokes it to show that they then report
    // nothing.
    shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
    SecureCheckTestSupport.resetDevice();
  }

  private List<Integer> threats(String config) {
    // A fresh SDK for every call makes the config passed here the one that is read, not an earlier
    // call's.
    SecureCheckTestSupport.resetSdk();
    List<Integer> codes = new ArrayList<>();
    // Codes are kept in the order the SDK reports them. The assertions compare lists, so that
    // order is part of what is tested.
    for (SecureCheckResult r : SecureCheckExtensionsKt.getSecurityResults(SecureCheckExtensionsKt.initSecurityCheck(SecureCheck.INSTANCE, app, config))) {
      codes.add(r.getErrorCode());
    }
    return codes;
  }

  private void setGlobal(String name, int value) {
    Settings.Global.putInt(app.getContentResolver(), name, value);
  }

  @Test
  public void cleanDeviceUnderItsOwnPackageReportsNothing() {
    // allChecks enables the first ten keys and leaves preventAppScreen and isAppCheckDebuggable
    // off.
    assertEquals(List.of(), threats(allChecks()));
  }

  @Test
  public void configFlagsTurnChecksOnAndOff() {
    setGlobal(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
    setGlobal(Settings.Global.ADB_ENABLED, 1);
    // Each flag enables only its own check: 1001 comes from developer options and 1004 from USB
    // debugging.
    assertEquals(List.of(1001, 1004), threats(allChecks()));
    assertEquals(List.of(1004), threats(config("checkUsbDebugging")));
    assertEquals(List.of(1001), threats(config("checkDeveloperOption")));
    // With every key false nothing is checked, even with both settings on.
    assertEquals(List.of(), threats(config()));
  }

  @Test
  public void rootIsFoundByTestKeysOrSuBinary() throws Exception {
    ShadowBuild.setTags("test-keys");
    assertEquals(List.of(4001), threats(config("checkRootedDevice")));
    ShadowBuild.setTags("release-keys");
    assertEquals(List.of(), threats(config("checkRootedDevice")));
    // The first su path is pointed at a real file. The array is shared, so the old entry is
    // restored in finally for later tests.
    String first = RootDetectorUtils.INSTANCE.getSuPaths()[0];
    File su = tmp.newFile("su");
    RootDetectorUtils.INSTANCE.getSuPaths()[0] = su.getPath();
    try {
      assertEquals(List.of(4001), threats(config("checkRootedDevice")));
    } finally {
      RootDetectorUtils.INSTANCE.getSuPaths()[0] = first;
    }
  }

  @Test
  public void hookDetectorTrustsOnlyTheAppsOwnPackage() {
    // Under its own package the app counts as untampered. A context claiming another installed
    // package counts as tampered.
    assertFalse(new HookDetector(app).isTampered());
    PackageInfo other = new PackageInfo();
    other.packageName = "com.repackaged";
    other.applicationInfo = new ApplicationInfo();
    other.applicationInfo.packageName = other.packageName;
    shadowOf(app.getPackageManager()).installPackage(other);
    ContextWrapper repackaged = new ContextWrapper(app) {
      @Override public String getPackageName() { return "com.repackaged"; }
    };
    assertTrue(new HookDetector(repackaged).isTampered());
  }

  @Test
  public void emulatorIsFoundByBuildProperties() {
    // An emulator fingerprint alone gives 1005. Later, ranchu hardware alone gives it again
    // despite a device fingerprint.
    ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:15/AE3A.240806.005/12228598:user/release-keys");
    assertEquals(List.of(1005), threats(config("checkEmulator")));
    ShadowBuild.setFingerprint("google/husky/husky:15/AP4A.250105.002/12701944:user/release-keys");
    assertEquals(List.of(), threats(config("checkEmulator")));
    ShadowBuild.setHardware("ranchu");
    assertEquals(List.of(1005), threats(config("checkEmulator")));
  }

  @Test
  public void debuggableBuildAndAttachedDebugger() {
    app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    // The debuggable flag alone gives 1002. An attached debugger then adds 1003 after it.
    assertEquals(List.of(1002), threats(config("checkDebugMode", "checkIsDebuggerAttached")));
    SecureCheckTestSupport.Debugger.connected = true;
    assertEquals(List.of(1002, 1003), threats(config("checkDebugMode", "checkIsDebuggerAttached")));
  }

  @Test
  public void vpnProxyAndPrivateDnsOfTheActiveNetwork() {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
    // A VPN transport on the active network reports 2001.
    shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    String net = config("checkVpn", "checkProxyEnabled", "checkPrivateDNS");
    assertEquals(List.of(2001), threats(net));
    shadowOf(cm).setProxyForNetwork(null, ProxyInfo.buildDirectProxy("127.0.0.1", 8888));
    LinkProperties lp = new LinkProperties();
    lp.setUsePrivateDns(true);
    shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), lp);
    // The expected order is 2001, 2003, 2002, which is not numeric order.
    assertEquals(List.of(2001, 2003, 2002), threats(net));
    shadowOf(app).denyPermissions("android.permission.ACCESS_NETWORK_STATE");
    // Without the network-state permission, the network checks report nothing instead of failing.
    assertEquals(List.of(), threats(net));
  }

  @Test
  public void preventAppScreenMarksShownWindowsSecure() {
    // The flag applies to activities created after the check runs. A later config without it
    // leaves new windows unflagged.
    threats(config("preventAppScreen"));
    int flags = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getAttributes().flags;
    assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    threats(config());
    flags = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getAttributes().flags;
    assertFalse((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
  }

  private static Location fix(double lat, double lon, boolean mock) {
    Location l = new Location(LocationManager.GPS_PROVIDER);
    l.setLatitude(lat);
    l.setLongitude(lon);
    l.setTime(System.currentTimeMillis());
    l.setMock(mock);
    return l;
  }

  @Test
  public void mockLocationNeedsFineLocationAndAMockFix() {
    // This mock fix alone is not reported; fine location permission is needed as well.
    shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.04, 31.23, true));
    assertEquals(List.of(), threats(config("checkMockLocation")));
    shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
    assertEquals(List.of(3001), threats(config("checkMockLocation")));
  }

  /** Runs the location check and waits for its answer: {data, error}. */
  private Object[] locate() throws InterruptedException {
    SecureCheckTestSupport.resetSdk();
    // A one-element holder lets the callback lambda store its answer.
    Object[][] answer = new Object[1][];
    SecureCheckExtensionsKt.checkLocationSecurity(SecureCheckExtensionsKt.initSecurityCheck(SecureCheck.INSTANCE, app, allChecks()),
        (data, error) -> { answer[0] = new Object[] {data, error}; return kotlin.Unit.INSTANCE; });
    // Polls up to 100 times, 20 ms apart, idling the main looper each time. That is about 2 s
    // before giving up with null.
    for (int i = 0; i < 100 && answer[0] == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    return answer[0];
  }

  @Test
  public void locationCheckAnswersTheReasonItFailed() throws Exception {
    // Each step removes one cause of failure: no permission, then no fix, then no geocoded place,
    // then success.
    assertEquals(LocationResult.PERMISSION_DENIED, locate()[1]);
    shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
    assertEquals(LocationResult.LOCATION_NOT_AVAILABLE, locate()[1]);
    shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.04, 31.23, false));
    assertEquals(LocationResult.GEOCODING_ERROR, locate()[1]);
    Address place = new Address(Locale.US);
    // This is within 0.01 of the fix at 30.04, 31.23 (0.0044 and 0.0057 away), so the backend
    // answers it.
    place.setLatitude(30.0444);
    place.setLongitude(31.2357);
    place.setAddressLine(0, "Tahrir Square");
    SecureCheckTestSupport.GeocoderBackend.places.add(place);
    Object[] found = locate();
    assertNull(found[1]);
    assertEquals("Tahrir Square", ((LocationSecurityData) found[0]).getStreet());
    // With no locality set, the city comes back empty, not null.
    assertEquals("", ((LocationSecurityData) found[0]).getCity());
  }
}
