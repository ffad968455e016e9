package app.location.callback

import app.check.model.LocationResult
import com.melvavo.appcheck.securityutils.model.LocationSecurityData

/**
 * Holds the lambda given to checkLocationSecurity as a callback object.
 */
class LocationCallbackLambda(
    private val function: (LocationSecurityData?, LocationResult?) -> Unit
) : (LocationSecurityData?, LocationResult?) -> Unit {
    /**
     * Calls the held lambda with both arguments as given; either of them may be null.
     */
    override fun invoke(data: LocationSecurityData?, error: LocationResult?) = function(data, error)
}
