package app.location.callback

import app.check.model.LocationResult
import com.melvavo.appcheck.securityutils.model.LocationSecurityData

/**
 * The callback type the location check answers through; it forwards to the wrapped callback.
 */
class LocationCallbackWrapper(
    private val callback: LocationCallbackLambda
) : (LocationSecurityData?, LocationResult?) -> Unit {
    /**
     * Passes data and error on unchanged to the wrapped callback; it adds no handling of its own.
     */
    override fun invoke(data: LocationSecurityData?, error: LocationResult?) = callback(data, error)
}
