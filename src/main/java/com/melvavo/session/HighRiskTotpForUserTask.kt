/*
 * Selects the given user on the session and checks the PIN. If the PIN matches, it generates a
 * high-risk TOTP and maps any generation exception to HIGH_RISK_TOTP_FAILED.
 */
package com.melvavo.session

import app.check.model.isPinCorrect
import com.melvavo.error.MelvaVoError
import com.melvavo.totp.model.StResult

internal class HighRiskTotpForUserTask(
    private val session: MelvaVoManager,
    private val userId: String,
    private val pin: String
) {
    suspend operator fun invoke(): StResult {
        session.userId = userId
        return if (session.isPinCorrect(pin)) {
            val result = try {
                val totp = session.generateHighRiskTotp()
                StResult(totp = totp)
            } catch (e: Exception) {
                StResult(error = MelvaVoError.HIGH_RISK_TOTP_FAILED)
            }
            // This reset sits after the try/catch, so userId is cleared whether generation
            // succeeded or threw.
            session.userId = null
            result
        } else {
            StResult(error = MelvaVoError.ST_PIN_VALIDATION_FAILED)
        }
    }
}
