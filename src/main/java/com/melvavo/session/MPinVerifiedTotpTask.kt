/*
 * Throwing form of the high-risk flow. A wrong PIN raises MPinException before generation, and
 * generation errors reach the caller unchanged.
 */
package com.melvavo.session

import app.check.model.isPinCorrect
import com.melvavo.exception.MPinException
import com.melvavo.totp.model.StTotp

internal class MPinVerifiedTotpTask(
    private val session: MelvaVoManager,
    private val pin: String
) {
    suspend operator fun invoke(): StTotp {
        if (!session.isPinCorrect(pin)) throw MPinException()
        return session.generateHighRiskTotp()
    }
}
