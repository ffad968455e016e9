package com.tortazo.threatmetrix.tmxprofiling;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import javax.annotation.Nullable;

/** What the collectors read from: the app context and the device's last known location. */
public class CollectorInput {
  /** The location's values as the profile reports them. */
  public static class LocationDetails {
    public double latitude;
    public double longitude;
    public double altitude;
    @Nullable public Float accuracy;
    @Nullable public Float verticalAccuracy;
    /** The location was asked for now rather than taken from the last fix. */
    public boolean isActive;
    public boolean isMockLocationEnabled;
  }

  @Nullable private final ContextHolder appContext;
  @Nullable private Location location;
  @Nullable private LocationDetails details;

  /**
   * The location is read only here; a null holder leaves location and details null.
   */
  public CollectorInput(@Nullable ContextHolder appContext) {
    this.appContext = appContext;
    if (appContext != null) {
      readLastLocation(appContext.context);
    }
  }

  @Nullable
  public ContextHolder getAppContext() {
    return appContext;
  }

  @Nullable
  public Location getLocation() {
    return location;
  }

  @Nullable
  public LocationDetails getLocationDetails() {
    return details;
  }

  /** The newest last-known fix of any provider, when a location permission is granted. */
  private void readLastLocation(Context context) {
    // Either permission is enough; with neither, no location is read.
    if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED
        && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    try {
      LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      if (manager == null) {
        return;
      }
      // Only enabled providers count; the fix with the greatest time wins, e.g. time 5 000
      // replaces 1 000.
      for (String provider : manager.getProviders(true)) {
        Location fix = manager.getLastKnownLocation(provider);
        // Strictly greater, so on equal times the first provider found is kept.
        if (fix != null && (location == null || fix.getTime() > location.getTime())) {
          location = fix;
        }
      }
    } catch (SecurityException e) {
      // A permission lost between the check and the read is reported; any fix found before it is
      // kept.
      ErrorReporter.report(e);
    }
    if (location == null) {
      return;
    }
    details = new LocationDetails();
    details.latitude = location.getLatitude();
    details.longitude = location.getLongitude();
    details.altitude = location.getAltitude();
    details.accuracy = location.hasAccuracy() ? location.getAccuracy() : null;
    // Vertical accuracy exists only from API 26 (O); earlier, or when the fix lacks it, null.
    details.verticalAccuracy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && location.hasVerticalAccuracy() ? location.getVerticalAccuracyMeters() : null;
    // Always the last known fix here, never a fresh request.
    details.isActive = false;
    // Only the string "1" counts as enabled; null or any other value gives false.
    details.isMockLocationEnabled = "1".equals(Settings.Secure.getString(
        context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
  }
}
