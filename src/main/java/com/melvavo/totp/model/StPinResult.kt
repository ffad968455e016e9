/*
 * Bundles a PIN, its retry count and a result code; each defaults to null or zero.
 */
package com.melvavo.totp.model

import com.melvavo.error.StResultCode

data class StPinResult (val stPin: String? = null,
                        val retryCount: Int = 0,
                        val resultCode: StResultCode? = null)
