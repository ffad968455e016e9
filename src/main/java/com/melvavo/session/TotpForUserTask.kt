/*
 * Generates a TOTP from the shared key with the given user selected on the session for the call.
 * It then clears the selection and wraps the code in StResult.
 */
package com.melvavo.session

import com.melvavo.totp.model.StResult

internal class TotpForUserTask(
    private val session: MelvaVoManager,
    private val userId: String
) {
    suspend operator fun invoke(): StResult {
        session.userId = userId
        val totp = session.generateTotp(session.getSharedKey())
        session.userId = null
        return StResult(totp = totp)
    }
}
