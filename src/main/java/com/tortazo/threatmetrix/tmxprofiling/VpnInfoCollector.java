/*
 * Checks once, synchronously, whether the active network has VPN transport and keeps the answer in
 * vpnConnected for isConnected to return. fetchVPNInfo clears the flag before reading, so a
 * missing network or missing capabilities reports false.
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
 * Reads the VPN state from the capabilities of the active network.
 */

public class VpnInfoCollector extends ConnectivityBase {

    private static final String tag = LogUtil.newTag(VpnInfoCollector.class);

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void fetchVPNInfo(@Nonnull Context context) {
        try {

            ConnectivityManager connectivityManager;
            NetworkCapabilities networkCapabilities = null;
            Network vpnNetwork;
            connectivityManager = getConnectivityManager(context);
            if(connectivityManager == null){
                return;
            }

            // The reset happens only after the service is found; a null service returns early and
            // keeps the previous result.
            vpnConnected = false;

            vpnNetwork = connectivityManager.getActiveNetwork();

            if (vpnNetwork != null) {
                networkCapabilities = connectivityManager.getNetworkCapabilities(vpnNetwork);
                if(networkCapabilities != null) {
                    vpnConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            }
        }
        catch (SecurityException securityException) {
            LogUtil.logger.warn(tag, securityException.toString());
            // An exception after the reset leaves the flag false.
            ErrorReporter.report(securityException);
        } catch (Exception e) {
            LogUtil.error(tag, e.toString());
        }
    }

    @Override
    public boolean isConnected() {
        // False until a fetch has set it, since the field starts false.
        return vpnConnected;
    }
}
