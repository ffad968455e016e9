// Stand-in for Google Play services' location Priority (com.google.android.gms:play-services-location):
// the one request priority the project names.
package com.google.android.gms.location;

public final class Priority {
  public static final int PRIORITY_HIGH_ACCURACY = 100;

  private Priority() {
  }
}
