/*
 * Turns a location reading into text fields and writes them into a parameter map under the
 * location keys. collect() fills the instance fields and populate() later copies them out, so
 * collect() must run first. Until a collect() call finds both the location and its details, every
 * field stays null. The mock status is a bitmask built from the three flag constants.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import java.util.Map;

/**
 * Location reporting collector that creates reports for location or gps related profiling data.
 */
public class LocationCollector extends CollectorBase {

  /** Flag to indicate that the location was collected by the active method */
  public static final int FLAG_ACTIVE = 0x01;
  /** Flag to indicate that the location was provided by a mock provider */
  public static final int FLAG_MOCK_PROVIDER = 0x02;
  /** Flag to indicate that mock location is turned on */
  public static final int FLAG_MOCK_LOCATION = 0x04;

  private String latitude;
  private String longitude;
  private String altitude;
  private String accuracy;
  private String verticalAccuracy;
  private String mockStatus;

  public LocationCollector(long timeoutMS, boolean cacheEnabled, boolean inMainThread) {
    super(timeoutMS, cacheEnabled, inMainThread);
  }

  @Override
  public CollectorType collectorType() {
    return CollectorType.COLLECTOR_TYPE_LOCATION;
  }

  @Override
  public void collect(CollectorInput locationData, Map<String, String> params)
      throws InterruptedException {
    // Both the raw location and its details are required; if either is null, nothing is updated
    // and the fields keep the values from any earlier call.
    if (locationData.getLocation() != null && locationData.getLocationDetails() != null) {
      latitude = String.valueOf(locationData.getLocationDetails().latitude);
      longitude = String.valueOf(locationData.getLocationDetails().longitude);
      altitude = String.valueOf(locationData.getLocationDetails().altitude);
      // A missing accuracy is stored as an empty string rather than the text "null"; vertical
      // accuracy below is handled the same way.
      accuracy = (locationData.getLocationDetails().accuracy == null ? "" : String.valueOf(
          locationData.getLocationDetails().accuracy));
      verticalAccuracy = (locationData.getLocationDetails().verticalAccuracy == null ? "" : String
          .valueOf(locationData.getLocationDetails().verticalAccuracy));

      // Flags are OR-ed together, so an active fix from a mock provider gives 0x01 | 0x02 = 3.
      int status = 0;
      if (LocationUtils.isFromMockProvider(locationData.getLocation())) {
        status |= FLAG_MOCK_PROVIDER;
      }

      if (locationData.getLocationDetails().isActive) {
        status |= FLAG_ACTIVE;
      }

      if (locationData.getLocationDetails().isMockLocationEnabled) {
        status |= FLAG_MOCK_LOCATION;
      }

      // The bitmask is stored as a decimal string, for example "3".
      mockStatus = String.valueOf(status);
    }
  }

  @Override
  public void populate(Map<String, String> params) {
    // A null map is ignored, so nothing is written.
    if (params == null) {
      return;
    }

    params.put(LocationKeys.LOCATION_LATITUDE.key(), latitude);
    params.put(LocationKeys.LOCATION_LONGITUDE.key(), longitude);
    params.put(LocationKeys.LOCATION_ALTITUDE.key(), altitude);
    params.put(LocationKeys.LOCATION_ACCURACY.key(), accuracy);
    params.put(LocationKeys.LOCATION_VERTICAL_ACCURACY.key(), verticalAccuracy);
    params.put(LocationKeys.LOCATION_MOCK_STATUS.key(), mockStatus);
  }
}
