/*
 * Checks the PIN against the session as it stands, without selecting a user. It returns a
 * high-risk TOTP, ST_PIN_VALIDATION_FAILED for a wrong PIN, or HIGH_RISK_TOTP_FAILED if generation
 * throws.
 */
package com.melvavo.session

import app.check.model.isPinCorrect
import com.melvavo.error.MelvaVoError
import com.melvavo.totp.model.StResult

internal class HighRiskTotpTask(
    private val session: MelvaVoManager,
    private val pin: String
) {
    suspend operator fun invoke(): StResult {
        return if (session.isPinCorrect(pin)) {
            try {
                val totp = session.generateHighRiskTotp()
                StResult(totp = totp)
            } catch (e: Exception) {
                StResult(error = MelvaVoError.HIGH_RISK_TOTP_FAILED)
            }
        } else {
            StResult(error = MelvaVoError.ST_PIN_VALIDATION_FAILED)
        }
    }
}
