/*
 * Holds a TOTP value and an error, each null by default.
 */
package com.melvavo.totp.model

import com.melvavo.error.MelvaVoError

data class StResult(
    val totp: StTotp? = null,
    val error: MelvaVoError? = null
)
