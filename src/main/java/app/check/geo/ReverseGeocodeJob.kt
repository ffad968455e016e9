/*
 * Turns one fetched Location into a LocationSecurityData by reverse-geocoding it and attaching the
 * proxy and mock-location flags held on the LocationHelper. Outcomes reach the callback as data
 * with a null result, or as null data with LOCATION_NOT_AVAILABLE or GEOCODING_ERROR.
 */
package app.check.geo

import android.location.Geocoder
import android.location.Location
import app.check.model.LocationResult
import com.melvavo.appcheck.securityutils.model.LocationSecurityData
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReverseGeocodeJob(
    private val location: Location?,
    private val locationHelper: LocationHelper,
    private val callback: (LocationSecurityData?, LocationResult?) -> Unit
) {

    suspend fun run() {
        if (location == null) {
            callback(null,  LocationResult.LOCATION_NOT_AVAILABLE)
            return
        }

        val latitude = location.latitude
        val longitude = location.longitude

        val geocoder = Geocoder(locationHelper.context, Locale.getDefault())

        // Runs on IO because the pre-API-33 geocoder call blocks. IOException and
        // IllegalArgumentException, such as a latitude outside -90..90, become null here and so
        // end as GEOCODING_ERROR.
        val locationData = withContext(Dispatchers.IO) {
            try {
                val addresses = locationHelper.reverseGeocode(geocoder, latitude, longitude)
                // Only the first address is used. A null or empty list also gives null, which is
                // reported the same way as a failure.
                addresses?.firstOrNull()?.let { address ->
                    LocationSecurityData(
                        "",
                        address.getAddressLine(0),
                        address.locality ?: "",
                        address.countryName ?: "",
                        locationHelper.proxyFlag,
                        locationHelper.mockLocationFlag
                    )
                }
            } catch (e: IOException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        if (locationData != null) {
            callback(locationData, null)
        } else{
            callback(null, LocationResult.GEOCODING_ERROR)
        }
    }
}
