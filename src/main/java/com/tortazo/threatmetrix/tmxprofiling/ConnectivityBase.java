/*
 * Shared base for the VPN checks: it holds the vpnConnected flag that subclasses set and read, and
 * fetches the system connectivity service.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.content.Context;
import android.net.ConnectivityManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class ConnectivityBase implements VpnStatusSource {

    public boolean vpnConnected = false;

    @Nullable
    public ConnectivityManager getConnectivityManager(@Nonnull Context context) {

        Object vpnObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Yields null when the service is missing or of another type.
        return  vpnObj instanceof ConnectivityManager ? (ConnectivityManager) vpnObj : null;
    }
}
