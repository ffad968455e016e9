/*
 * Generates a TOTP from caller-supplied data instead of the stored shared key. Any exception
 * becomes an StResult carrying LOW_RISK_TOTP_FAILED.
 */
package com.melvavo.session

import com.melvavo.error.MelvaVoError
import com.melvavo.totp.model.StResult

internal class LowRiskTotpTask(
    private val session: MelvaVoManager,
    private val data: String
) {
    suspend operator fun invoke(): StResult {
        return try {
            val totp = session.generateTotp(data)
            StResult(totp = totp)
        } catch (e: Exception) {
            StResult(error = MelvaVoError.LOW_RISK_TOTP_FAILED)
        }
    }
}
