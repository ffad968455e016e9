/*
 * Generates a low-risk TOTP from the shared key for the last known user, with no PIN. That user is
 * selected on the session only for the attempt.
 */
package com.melvavo.session

import com.melvavo.error.MelvaVoError
import com.melvavo.totp.model.StResult

internal class LowRiskTotpForUserTask(
    private val session: MelvaVoManager
) {
    suspend operator fun invoke(): StResult {
        session.userId = null
        val lastUserId = session.getLastUserId()
        
        // With no last user the task returns REGISTRATION_NOT_FOUND and leaves userId null.
        // Otherwise userId is reset after the attempt, whether it succeeded or threw.
        return if (lastUserId != null) {
            session.userId = lastUserId
            val result = try {
                val totp = session.generateTotp(session.getSharedKey())
                StResult(totp = totp)
            } catch (e: Exception) {
                StResult(error = MelvaVoError.LOW_RISK_TOTP_FAILED)
            }
            session.userId = null
            result
        } else {
            StResult(error = MelvaVoError.REGISTRATION_NOT_FOUND)
        }
    }
}
