package com.tortazo.threatmetrix.tmxprofiling;

import android.content.Context;

import javax.annotation.Nonnull;

/** A way of learning whether a VPN carries the device's traffic. */
public interface VpnStatusSource {
  /**
   * The context must not be null; the fetch is a separate call from isConnected.
   */
  void fetchVPNInfo(@Nonnull Context context);

  boolean isConnected();
}
