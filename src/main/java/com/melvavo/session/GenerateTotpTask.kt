/*
 * Generates a TOTP from the session's stored shared key and passes on anything the session throws.
 */
package com.melvavo.session

import com.melvavo.totp.model.StTotp

internal class GenerateTotpTask(
    private val session: MelvaVoManager
) {
    suspend operator fun invoke(): StTotp = session.generateTotp(
        session.getSharedKey()
    )
}
