package app.check.model

import android.content.Context
import app.location.callback.LocationCallbackLambda
import app.location.callback.LocationCallbackWrapper
import app.location.callback.SecureCheckManager
import com.melvavo.appcheck.SecureCheck
import com.melvavo.appcheck.securityutils.model.LocationSecurityData
import com.melvavo.appcheck.securityutils.model.SecureCheckResult

/**
 * Extension function to run the location security check with a lambda-based callback.
 *
 * The callback receives the location data, or no data together with the reason the check
 * could not run (permission not determined or denied, location services disabled,
 * mock location enabled).
 */
fun SecureCheckManager.checkLocationSecurity(
    callback: (LocationSecurityData?, LocationResult?) -> Unit
) {
    // Wraps the lambda so it can be passed where a callback object is expected.
    manager.runLocationSecurityCheck(
        LocationCallbackWrapper(LocationCallbackLambda(callback))
    )
}

/**
 * Extension function to initialize SecurityCheck with the given generic configuration
 */
fun SecureCheck.initSecurityCheck(context: Context, genericConfig: String): SecureCheckManager {
    // Hands back the manager configured with genericConfig, whatever SecureCheck receiver it is
    // called on.
    return SecureCheckManager.companion.getInstance(context, genericConfig)
}

/**
 * Extension function to get all security results
 */
fun SecureCheckManager.getSecurityResults(): List<SecureCheckResult> {
    return manager.securityResults()
}

/**
 * Extension function to get default SecurityCheck instance
 */
fun SecureCheck.getDefaultSecurityCheck(): SecureCheckManager {
    // Takes no context or config, so it only returns the manager that getInstance already holds.
    return SecureCheckManager.companion.getInstance()
}

/**
 * Extension function to check if SecurityCheck is initialized
 */
fun SecureCheck.isSecurityCheckInitialized(): Boolean {
    // Reports the state of SecureCheckManager, not of the receiver, so the receiver is not used.
    return SecureCheckManager.companion.isInitialized()
}
