/*
 * Pairs a registration id with an error code; both default to null.
 */
package com.melvavo.totp.model

import com.melvavo.error.StResultCode

data class StRegistrationResult(val registrationId:String? = null,
                                val error: StResultCode? = null)
