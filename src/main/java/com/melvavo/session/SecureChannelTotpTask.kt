/*
 * Generates a TOTP from supplied data. When the SDK config enables the secure channel, the data is
 * first decrypted through the session; otherwise it is used as given. Errors reach the caller.
 */
package com.melvavo.session

import com.melvavo.totp.model.StTotp

internal class SecureChannelTotpTask(
    private val session: MelvaVoManager,
    private val data: String
) {
    suspend operator fun invoke(): StTotp {
        val finalData = if (session.sdkBuilder.stConfig.secureChannelEnabled) {
            session.decryptData(data)
        } else {
            data
        }
        return session.generateTotp(finalData)
    }
}
