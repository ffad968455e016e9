/*
 * Bridges the listener-based Geocoder API to a suspended coroutine. Results resume it with the
 * address list, and an error resumes it with an empty list.
 */
package app.check.geo

import android.location.Address
import android.location.Geocoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GeocodeCallback(
    private val continuation: Continuation<List<Address>>
) : Geocoder.GeocodeListener {

    override fun onGeocode(addresses: MutableList<Address>) {
        continuation.resume(addresses)
    }

    override fun onError(errorMessage: String?) {
        continuation.resume(emptyList())
    }
}
