/*
 * Answers three questions about the current connection: whether it uses VPN transport, whether
 * private DNS is active, and whether a proxy is configured. Each returns false when
 * ACCESS_NETWORK_STATE is not granted. Each branches on API level to use newer ConnectivityManager
 * calls where available and older equivalents otherwise. The ConnectivityManager is looked up once
 * per checker and shared by all three methods.
 */
package app.check.network

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.content.ContextCompat
import java.net.Proxy

class NetworkChecker(private val context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @SuppressLint("MissingPermission")
    fun isVpnActive(): Boolean {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false // Permission Not Granted
        }
        // From API 24 the active network's capabilities are checked for VPN transport, and a null
        // network or null capabilities count as no VPN. Earlier releases compare the legacy
        // network type instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val activeNetwork = connectivityManager.activeNetwork
            val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            activeNetworkInfo?.type == ConnectivityManager.TYPE_VPN
        }
    }

    @SuppressLint("MissingPermission")
    fun isPrivateDnsActive():Boolean {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false // Permission Not Granted
        }

        // Private DNS status is only read from API 28, and earlier releases report false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            val activeNetwork = connectivityManager.activeNetwork
            val linkProperties = connectivityManager.getLinkProperties(activeNetwork)
            return linkProperties?.isPrivateDnsActive ?: false
        }
        else return false
    }

    @SuppressLint("MissingPermission")
    fun isProxyEnabled(): Boolean {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false // Permission Not Granted
        }

        return try {
            // Below API 23 the default ProxySelector is asked which proxies it would use for a
            // sample HTTP URI, and any non-DIRECT entry counts. From API 23 any non-null
            // `defaultProxy` counts, whatever its host.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // For API level < 23
                val proxyList = java.net.ProxySelector.getDefault()
                    .select(java.net.URI.create("http://example.com"))
                proxyList != null && proxyList.any { it.type() != Proxy.Type.DIRECT }
            } else {
                // For API level >= 23
                val activeNetwork = connectivityManager.defaultProxy
                activeNetwork != null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
