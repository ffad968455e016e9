/*
 * Decides whether the device's last known GPS fix came from a mock provider. It returns false when
 * fine location is not granted or no cached GPS fix exists.
 */
package app.check.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat

class MockLocationChecker(private val context: Context) {

    @SuppressLint("MissingPermission")
    fun isMockLocationEnabled(): Boolean {
        if (ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false // Permission Not Granted
        }

        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the cached GPS fix is read and no new fix is requested, so a device without a
        // recent GPS location reports false even while mocking.
        val lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)

        // `isMock` is used from API 31 and `isFromMockProvider` before it. `== true` maps a null
        // location to false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            lastLocation?.isMock == true
        } else {
            lastLocation?.isFromMockProvider == true
        }
    }
}
