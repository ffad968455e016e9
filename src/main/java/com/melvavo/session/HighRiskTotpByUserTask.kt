/*
 * Produces a high-risk TOTP for the last user known to the session after a PIN check. Every
 * outcome is wrapped in StResult, so nothing is thrown.
 */
package com.melvavo.session

import app.check.model.isPinCorrect
import com.melvavo.error.MelvaVoError
import com.melvavo.totp.model.StResult

internal class HighRiskTotpByUserTask(
    private val session: MelvaVoManager,
    private val pin: String
) {
    suspend operator fun invoke(): StResult {
        // Clearing first means a null lastUserId leaves the session with no user selected.
        session.userId = null
        val lastUserId = session.getLastUserId()
        
        return if (lastUserId != null) {
            session.userId = lastUserId
            // The PIN check and generation run only after session.userId is set to lastUserId, and
            // both branches reset it to null afterwards. For example, a wrong PIN yields
            // ST_PIN_VALIDATION_FAILED with userId back to null.
            if (session.isPinCorrect(pin)) {
                val result = try {
                    val totp = session.generateHighRiskTotp()
                    StResult(totp = totp)
                } catch (e: Exception) {
                    StResult(error = MelvaVoError.HIGH_RISK_TOTP_FAILED)
                }
                session.userId = null
                result
            } else {
                session.userId = null
                StResult(error = MelvaVoError.ST_PIN_VALIDATION_FAILED)
            }
        } else {
            StResult(error = MelvaVoError.REGISTRATION_NOT_FOUND)
        }
    }
}
