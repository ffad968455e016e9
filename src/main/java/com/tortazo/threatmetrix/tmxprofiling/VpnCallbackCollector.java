/*
 * Reports whether a VPN carries the default network by listening to network callbacks between a
 * fetch and a query. fetchVPNInfo stores the connectivity service, clears the flag and registers
 * the callback; the system then calls onAvailable or onLost, which set or clear vpnConnected;
 * isConnected unregisters the callback and returns the flag. The result reflects only callbacks
 * delivered between those two calls, and a fetch must precede each query.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import javax.annotation.Nonnull;

/**
 * Tracks the VPN state through a default network callback.
 */
public class VpnCallbackCollector extends ConnectivityBase {

    private static final String tag = LogUtil.newTag(VpnCallbackCollector.class);

    private VpnNetworkCallback callback = new VpnNetworkCallback();

    @TargetApi(Build.VERSION_CODES.S)
    @Override
    public void fetchVPNInfo(@Nonnull Context context) {
        try {

            // Kept in a field because isConnected and the callback both reach the service through
            // it.
            connectivityManager = getConnectivityManager(context);

            if(connectivityManager == null){
                return;
            }

            vpnConnected = false;
            connectivityManager.registerDefaultNetworkCallback(callback);

        }
        catch (SecurityException securityException) {
            LogUtil.logger.warn(tag, securityException.toString());
            ErrorReporter.report(securityException);
        } catch (Exception e) {
            LogUtil.error(tag, e.toString());
        }
    }

    /**
     * Unregisters on every call, so a second call without a new fetch gets an
     * IllegalArgumentException, which is caught and logged here.
     */
    @TargetApi(Build.VERSION_CODES.S)
    @Override
    public boolean isConnected() {
        // No fetch has stored a service yet, so there is nothing to unregister.
        if(connectivityManager == null){
            return false;
        }
        try {
            connectivityManager.unregisterNetworkCallback(callback);
        } catch (IllegalArgumentException e) {
            LogUtil.error(tag, e.toString());
        }
        return vpnConnected;
    }

    @TargetApi(Build.VERSION_CODES.S)
    public class VpnNetworkCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            // getManager reads the enclosing collector's field, which a fetch sets before
            // registering.
            if(getManager(VpnCallbackCollector.this) == null){
                return;
            }

            NetworkCapabilities networkCapabilities = getManager(VpnCallbackCollector.this).getNetworkCapabilities(network);

            // getNetworkCapabilities may return null for a network that has gone, so that
            // case is skipped.
            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                // A non-VPN network leaves the flag as it was; only onLost or a new fetch clears
                // it.
                vpnConnected = true;
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            vpnConnected = false;
        }
    }

    private ConnectivityManager connectivityManager = null;

    public static ConnectivityManager getManager(VpnCallbackCollector context) {
        return context.connectivityManager;
    }
}
