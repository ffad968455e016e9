package app.check;

import android.location.Address;
import android.location.Geocoder;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.location.callback.SecureCheckManager;
import app.polling.loop.AttestationChecker;

/** Shared by the SecureCheck tests: the config JSON, a fresh SDK, and the device's geocoding backend and debugger. */
public final class SecureCheckTestSupport {
  static final String[] KEYS = {"checkVpn", "checkDeveloperOption", "checkMockLocation", "checkRootedDevice",
      "checkProxyEnabled", "checkPrivateDNS", "checkEmulator", "checkDebugMode", "checkUsbDebugging",
      "checkIsDebuggerAttached", "preventAppScreen", "isAppCheckDebuggable"};

  /** A config JSON with every key, the named ones true. */
  public static String config(String... enabled) {
    StringBuilder json = new StringBuilder("{");
    for (String key : KEYS) {
      // Every key is written, with a comma before all but the first. For example,
      // config("checkVpn") gives {"checkVpn":true,"checkDeveloperOption":false,...}.
      json.append(json.length() > 1 ? "," : "").append('"').append(key).append("\":").append(Arrays.asList(enabled).contains(key));
    }
    return json.append('}').toString();
  }

  public static String allChecks() {
    // The first ten keys are true; preventAppScreen and isAppCheckDebuggable stay false.
    return config(Arrays.copyOf(KEYS, 10));
  }

  /** Forgets the SDK built by an earlier test (its singletons hold that test's application). */
  public static void resetSdk() {
    SecureCheckManager.instance = null;
    AttestationChecker.instance = null;
  }

  /** A fresh device: no geocoded places, no debugger, no SDK from an earlier test. */
  public static void resetDevice() {
    GeocoderBackend.places.clear();
    Debugger.connected = false;
    resetSdk();
  }

  /** The device's geocoding backend: answers the addresses placed near the asked coordinates. */
  @Implements(Geocoder.class)
  public static class GeocoderBackend {
    /**
     * Static and shared by all tests; resetDevice clears it.
     */
    public static final List<Address> places = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
      // Reports a geocoder as present so that the SDK attempts geocoding.
      return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
      List<Address> found = new ArrayList<>();
      for (Address a : places) {
        // Both coordinates must be within 0.01. At most maxResults addresses are returned, in
        // insertion order.
        if (found.size() < maxResults && Math.abs(a.getLatitude() - latitude) < 0.01 && Math.abs(a.getLongitude() - longitude) < 0.01) {
          found.add(a);
        }
      }
      return found;
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
      // The async form answers at once, on the calling thread, from the same list.
      listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }
  }

  /** Whether a debugger is attached to the process. */
  @Implements(Debug.class)
  public static class Debugger {
    public static boolean connected;

    @Implementation
    protected static boolean isDebuggerConnected() {
      return connected;
    }
  }

  private SecureCheckTestSupport() {
  }
}
