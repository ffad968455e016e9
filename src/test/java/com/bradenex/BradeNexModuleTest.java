package com.bradenex;

import static app.check.SecureCheckTestSupport.allChecks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import com.facebook.react.bridge.PendingCall;
import com.privatia.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Locale;

import app.check.SecureCheckTestSupport;

/** Each job of the BradeNex React module, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SecureCheckTestSupport.GeocoderBackend.class)
public class BradeNexModuleTest {
  private Application app;

  @Before
  public void setUp() {
    // The device is reset before the app starts, so the start sees the reset state.
    SecureCheckTestSupport.resetDevice();
    TestApp.start();
    app = RuntimeEnvironment.getApplication();
    // Granted for every test, because the VPN flag in getIpLocationData comes from
    // ConnectivityManager, which needs this permission.
    shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
  }

  private static String initialize(String config) {
    // Only double quotes are escaped, so the JSON stays one string argument; {"a":1} becomes
    // BradeNex.initialize("{\"a\":1}").
    return "BradeNex.initialize(\"" + config.replace("\"", "\\\"") + "\")";
  }

  @Test
  public void initializeReadsTheConfig() {
    assertEquals(false, TestApp.call("BradeNex.isSecureCheckInitialized()").value());
    // A config lacking required keys is rejected with a code rather than answered false, and a
    // later full config still initializes.
    Object missingKey = TestApp.call(initialize("{\"checkVpn\":true}")).value();
    assertEquals("Initialization failed", ((PendingCall.Rejection) missingKey).code);
    assertEquals(true, TestApp.call(initialize(allChecks())).value());
    assertEquals(true, TestApp.call("BradeNex.isSecureCheckInitialized()").value());
  }

  @Test
  public void performSecurityChecksAnswersTheThreatsFound() {
    Object[] early = (Object[]) TestApp.call("BradeNex.performSecurityChecks()").value();
    // Before initialize, the answer is the callback's argument pair: the error message first and
    // no result.
    assertArrayEquals(new Object[] {"MelvaVo SecureCheck not initialized", null}, early);
    // ADB is enabled before initialize; with every check on, it is then the only threat reported,
    // with code 1004.
    Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
    TestApp.call(initialize(allChecks()));
    Object[] args = (Object[]) TestApp.call("BradeNex.performSecurityChecks()").value();
    assertEquals(null, args[0]);
    assertEquals("[{\"errorType\":\"Usb Debugging\",\"errorMsg\":\"USB debugging is enabled\",\"errorCode\":1004}]", args[1].toString());
  }

  @Test
  public void getIpLocationDataAnswersTheGeocodedPlaceWithItsFlags() {
    TestApp.call(initialize(allChecks()));
    shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
    // With the permission but no fix, the call answers an error object with code 8012 instead of
    // rejecting.
    assertEquals("{\"error\":{\"errorCode\":8012,\"errorType\":\"Location\",\"errorMessage\":\"Location not available\"}}",
        TestApp.call("BradeNex.getIpLocationData()").value().toString());

    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(30.0444);
    fix.setLongitude(31.2357);
    fix.setTime(System.currentTimeMillis());
    // The mock flag on this fix is what comes back as isLocationMocked.
    fix.setMock(true);
    shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    Address place = new Address(Locale.US);
    place.setLatitude(30.0444);
    place.setLongitude(31.2357);
    place.setAddressLine(0, "Tahrir Square");
    place.setLocality("Cairo");
    place.setCountryName("Egypt");
    // The geocoder shadow answers from this list, giving street, city and country.
    SecureCheckTestSupport.GeocoderBackend.places.add(place);
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
    shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
    // A VPN transport on the active network is what makes isVPNConnected true.
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);

    assertEquals("{\"locationSecurityData\":{\"ip\":\"\",\"street\":\"Tahrir Square\",\"city\":\"Cairo\",\"country\":\"Egypt\","
        + "\"isLocationMocked\":true,\"isVPNConnected\":true}}", TestApp.call("BradeNex.getIpLocationData()").value().toString());
  }

  @Test
  public void getPackageNameAnswersTheAppsPackage() {
    assertEquals("com.privatia", TestApp.call("BradeNex.getPackageName()").value());
  }
}
