package com.melvavo.session

import com.melvavo.totp.model.StTotp

/**
 * Each task is bound to one session and one shared key.
 */
internal class TotpFromDataTask(
    private val session: MelvaVoManager,
    private val data: String
) {
    /** A TOTP from the given shared key, as the session's generator gives it. */
    suspend operator fun invoke(): StTotp = session.generateTotp(data)
}
