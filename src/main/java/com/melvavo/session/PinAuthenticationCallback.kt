/*
 * Turns the outcome of a biometric prompt into one PIN result. Errors and rejected attempts give
 * biometric failure codes. On success it first finishes the unlocked cipher, then hands back the
 * PIN held in the shared reference, which is filled before the prompt starts.
 */
package com.melvavo.session

import androidx.biometric.BiometricPrompt
import com.melvavo.error.MelvaVoError
import com.melvavo.error.StBiometricResult
import com.melvavo.totp.model.StPinResult
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import kotlin.jvm.internal.Ref

internal class PinAuthenticationCallback(
    private val onResult: (StPinResult) -> Unit,
    private val pinRef: Ref.ObjectRef<String?>,
    private val cipher: Cipher,
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        onResult(StPinResult(resultCode = StBiometricResult.BIOMETRIC_AUTHENTICATION_ERROR))
    }

    /**
     * The prompt stays open after a rejected attempt, so onResult can run more than once for one
     * prompt.
     */
    override fun onAuthenticationFailed() {
        onResult(StPinResult(resultCode = StBiometricResult.BIOMETRIC_AUTHENTICATION_FAILED))
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        try {
            // Finishing the cipher only works if the prompt really unlocked the key, so a security
            // error here counts as a failed authentication.
            cipher.doFinal()
        } catch (e: GeneralSecurityException) {
            onResult(StPinResult(resultCode = StBiometricResult.BIOMETRIC_AUTHENTICATION_FAILED))
            return
        }
        // A null or blank stored PIN gives a retrieval error, not an empty PIN.
        if (pinRef.element.isNullOrBlank()) {
            onResult(StPinResult(resultCode = MelvaVoError.FAILED_TO_RETRIEVE_ST_PIN))
        } else {
            onResult(StPinResult(pinRef.element))
        }
    }
}
