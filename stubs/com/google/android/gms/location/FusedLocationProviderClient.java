// Stand-in for Google Play services' FusedLocationProviderClient
// (com.google.android.gms:play-services-location). It answers from the platform LocationManager:
// the newest last known fix among the enabled providers, or null when there is none; without a
// location permission the task fails with SecurityException, as the real client's does.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
  private final Context context;

  FusedLocationProviderClient(Context context) {
    this.context = context.getApplicationContext();
  }

  public Task<Location> getLastLocation() {
    return newestFix();
  }

  /**
   * Ignores priority and answers with a cached fix. The real client obtains a fresh location.
   */
  public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
    if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
      return Tasks.forCanceled();
    }
    return newestFix();
  }

  private Task<Location> newestFix() {
    if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return Tasks.forException(new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission"));
    }
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    Location newest = null;
    for (String provider : manager.getProviders(true)) {
      Location fix = manager.getLastKnownLocation(provider);
      if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
        newest = fix;
      }
    }
    return Tasks.forResult(newest);
  }
}
