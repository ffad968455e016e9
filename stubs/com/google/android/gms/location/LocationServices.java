// Stand-in for Google Play services' LocationServices (com.google.android.gms:play-services-location).
// The served client only answers through the Google Play services app, which a device under
// Robolectric lacks (its task fails at once with GooglePlayServicesMissingManifestValueException, and
// past that with SERVICE_MISSING); this one hands out the LocationManager-backed client beside it.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
  private LocationServices() {
  }

  public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
    return new FusedLocationProviderClient(context);
  }
}
