/*
 * Gets a device location and hands it to ReverseGeocodeJob on the main thread, along with the
 * owning LocationHelper and the callback block. The location comes from the helper's fused client:
 * a fresh high-accuracy fix is tried first, then the last known location; if either lookup throws,
 * the job gets null.
 */
package app.check.geo

import android.annotation.SuppressLint
import android.location.Location
import app.check.model.LocationResult
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.melvavo.appcheck.securityutils.model.LocationSecurityData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class LocationFetcher(
    private val owner: LocationHelper,
    private val block: (LocationSecurityData?, LocationResult?) -> Unit
) {
    suspend operator fun invoke() {
        val location: Location? = try {
            @SuppressLint("MissingPermission")
            val cloC = owner.fusedClient.getCurrentLocation(
                Priority.PRIORITY_HIGH_ACCURACY,
                CancellationTokenSource().token
            )
            // When the fresh fix completes with null, the cached last location is used instead.
            cloC.await() ?: owner.fusedClient.lastLocation.await()
        } catch (e: Exception) {
            // Any exception, including a denied permission, turns into a null location, which is
            // still passed on below.
            null
        }

        // The job runs on the main dispatcher.
        withContext(Dispatchers.Main) { ReverseGeocodeJob(location, owner, block).run() }
    }
}
