/*
 * Runs the location part of the security check. It verifies fine-location permission, snapshots
 * the VPN/proxy and mock-location state into public flags, then launches a background coroutine
 * running LocationFetcher with this helper and the caller's callback. The callback receives either
 * data or a LocationResult error. ReverseGeocodeJob reads the two flags when it builds its
 * LocationSecurityData. `reverseGeocode` hides the API-level split between the listener and
 * blocking Geocoder calls.
 */
package app.check.geo

import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Build
import app.check.location.MockLocationChecker
import app.check.model.AppCheckConfig
import app.check.model.LocationResult
import app.check.network.NetworkChecker
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.melvavo.appcheck.securityutils.model.LocationSecurityData
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LocationHelper(
    val context: Context,
    config: AppCheckConfig
) {

    private val networkChecker = NetworkChecker(context)
    private val mockChecker = MockLocationChecker(context)
    internal val fusedClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * Every `fetchLocation` call launches into this IO scope. The Job it returns lets the caller
     * cancel that single run.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Set in `fetchLocation` before the job is launched, so the background work sees the state
     * taken at call time. An active VPN or a proxy both set this flag.
     */
    var proxyFlag: Boolean = false
    var mockLocationFlag: Boolean = false

    /**
     * Runs the location check: without fine location requested and granted it answers PERMISSION_DENIED;
     * otherwise it records the VPN/proxy and mock-location state, then fetches the location and
     * reverse-geocodes it in the background.
     */
    fun fetchLocation(callback: (LocationSecurityData?, LocationResult?) -> Unit): Job? {
        if (!hasFineLocationPermission()) {
            callback(null, LocationResult.PERMISSION_DENIED)
            return null
        }
        proxyFlag = networkChecker.isVpnActive() || networkChecker.isProxyEnabled()
        mockLocationFlag = mockChecker.isMockLocationEnabled()
        // The helper passes itself in so the fetch can reach `context`, `fusedClient` and the
        // flags.
        return scope.launch { LocationFetcher(this@LocationHelper, callback)() }
    }

    /**
     * On API 33 and later it suspends until GeocodeCallback resumes it, which yields an empty list
     * on error. Older releases use the blocking overload, whose result may be null, so callers run
     * this off the main thread.
     */
    suspend fun reverseGeocode(geocoder: Geocoder, latitude: Double, longitude: Double): List<Address>? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            suspendCoroutine { continuation ->
                geocoder.getFromLocation(latitude, longitude, 1, GeocodeCallback(continuation))
            }
        } else {
            @Suppress("DEPRECATION")
            geocoder.getFromLocation(latitude, longitude, 1)
        }
    }

    /**
     * Reports whether the manifest requests fine location and it is granted at runtime.
     */
    fun hasFineLocationPermission(): Boolean {
        return try {
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong()))
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            }
            // Both conditions must hold, since a permission missing from the manifest cannot be
            // granted. `== true` turns a null `requestedPermissions` array, meaning none are
            // declared, into false.
            packageInfo.requestedPermissions?.contains(android.Manifest.permission.ACCESS_FINE_LOCATION) == true &&
                context.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED
        } catch (e: PackageManager.NameNotFoundException) {
            // If the app's own package info cannot be found, it is treated as having no
            // permission.
            false
        }
    }


}
