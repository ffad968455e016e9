/*
 * Runs each enabled device and network check and gathers one SecureCheckResult for each check that
 * fires. Every test is gated by a flag from the AppCheckConfig passed in. Because `&&`
 * short-circuits, a disabled flag means its detector is never called. Each result copies the
 * title, description and code of the matching LocationResult, and results appear in the fixed
 * order the checks run below, not in flag-number order.
 */
package app.check.core

import android.content.Context
import android.os.Debug
import app.check.device.EnvironmentChecker
import app.check.location.MockLocationChecker
import app.check.model.AppCheckConfig
import app.check.model.LocationResult
import app.check.network.NetworkChecker
import app.check.root.HookDetector
import app.check.root.RootDetectorUtils
import com.melvavo.appcheck.securityutils.model.SecureCheckResult

class SecurityCheckCollector(
    private val context: Context,
    private val config: AppCheckConfig
) {
    /**
     * The detectors are built once per collector, each bound to the same context, and reused
     * across calls to `collectThreats`.
     */
    private val networkChecker = NetworkChecker(context)
    private val mockChecker = MockLocationChecker(context)
    private val deviceChecker = EnvironmentChecker(context)
    private val rootDetector = HookDetector(context)

    /**
     * Builds a fresh list on every call, and the list is empty when every flag is off or nothing
     * is detected. For example, with `checkOne` and `checkFive` on, a VPN up and no proxy, the
     * list holds only VPN_ENABLED.
     */
    fun collectThreats(): ArrayList<SecureCheckResult> {
        val list = ArrayList<SecureCheckResult>()
        if (config.checkOne && networkChecker.isVpnActive()) {
            LocationResult.VPN_ENABLED.let { list.add(SecureCheckResult(it.title, it.description, it.code)) }
        }
        if (config.checkFive && networkChecker.isProxyEnabled()) {
            LocationResult.PROXY_ENABLED.let { list.add(SecureCheckResult(it.title, it.description, it.code)) }
        }
        if (config.checkSix && networkChecker.isPrivateDnsActive()) {
            LocationResult.DNS_ENABLED.let { list.add(SecureCheckResult(it.title, it.description, it.code)) }
        }
        if (config.checkThree && this.mockChecker.isMockLocationEnabled()) {
            LocationResult.MOCK_LOCATION_ENABLED.let { list.add(SecureCheckResult(it.title, it.description, it.code)) }
        }
        // A hit from either the root utility or the hook detector yields a single ROOTED_DEVICE
        // entry. `||` skips `isTampered` once `isRooted` is already true.
        if (config.checkFour && (RootDetectorUtils.isRooted(context) || rootDetector.isTampered())) {
            LocationResult.ROOTED_DEVICE.let { list.add(SecureCheckResult(it.title, it.description, it.code)) }
        }
        if (config.checkSeven && deviceChecker.isEmulator()) {
            LocationResult.EMULATOR_DETECTED.let { list.add(SecureCheckResult(it.title, it.description, it.code)) }
        }
        if (config.checkTwo && deviceChecker.isDevelopmentEnabled()) {
            LocationResult.DEVELOPER_OPTIONS_ENABLED.let { list.add(SecureCheckResult(it.title, it.description, it.code)) }
        }
        if (config.checkEight && deviceChecker.isDebuggable()) {
            LocationResult.APP_IN_DEBUG_MODE.let { list.add(SecureCheckResult(it.title, it.description, it.code)) }
        }
        if (config.checkNine && deviceChecker.isAdbEnabled()) {
            LocationResult.USB_DEBUGGING_ENABLED.let { list.add(SecureCheckResult(it.title, it.description, it.code)) }
        }
        // Asks android.os.Debug directly, so this reflects only whether a debugger is connected at
        // the moment of the call.
        if (config.checkTen && Debug.isDebuggerConnected()) {
            LocationResult.DEBUGGER_ATTACHED.let { list.add(SecureCheckResult(it.title, it.description, it.code)) }
        }
        return list
    }
}
