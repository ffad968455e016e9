/*
 * Generates a TOTP from the session's shared key for whichever user is current. Any exception,
 * including one from getSharedKey, becomes LOW_RISK_TOTP_FAILED.
 */
package com.melvavo.session

import com.melvavo.error.MelvaVoError
import com.melvavo.totp.model.StResult

internal class LowRiskTotpResultTask(
    private val session: MelvaVoManager
) {
    suspend operator fun invoke(): StResult {
        return try {
            val totp = session.generateTotp(session.getSharedKey())
            StResult(totp = totp)
        } catch (e: Exception) {
            StResult(error = MelvaVoError.LOW_RISK_TOTP_FAILED)
        }
    }
}
