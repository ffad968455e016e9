/*
 * Mutable TOTP settings: interval, length, algorithm name, and a secure-channel flag defaulting to
 * true.
 */
package com.melvavo.totp.model

data class StTotpConfig (
   var totpInterval: Int,
   var totpLength: Int,
   var totpAlgorithm: String,
   var secureChannelEnabled: Boolean = true
)
