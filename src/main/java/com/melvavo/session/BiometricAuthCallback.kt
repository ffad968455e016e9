/*
 * Turns each BiometricPrompt outcome into a StRegistrationResult sent to one callback. An error or
 * a failed attempt becomes an error code. A success reports the registration id held in a shared
 * reference box, or REGISTRATION_NOT_FOUND when the box holds null or blank text.
 */
package com.melvavo.session

import androidx.biometric.BiometricPrompt
import com.melvavo.error.MelvaVoError
import com.melvavo.error.StBiometricResult
import com.melvavo.totp.model.StRegistrationResult
import kotlin.jvm.internal.Ref

internal class BiometricAuthCallback(
    private val callback: (StRegistrationResult) -> Unit,
    private val resultHolder: Ref.ObjectRef<String?>
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        callback(StRegistrationResult(error = StBiometricResult.BIOMETRIC_AUTHENTICATION_ERROR))
    }

    override fun onAuthenticationFailed() {
        callback(StRegistrationResult(error = StBiometricResult.BIOMETRIC_AUTHENTICATION_FAILED))
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        // The box is read here, at success time, so a value put into it after this callback was
        // built is still seen.
        val res = if (resultHolder.element.isNullOrBlank()) {
            StRegistrationResult(error = MelvaVoError.REGISTRATION_NOT_FOUND)
        } else {
            StRegistrationResult(registrationId = resultHolder.element)
        }
        callback(res)
    }
}
