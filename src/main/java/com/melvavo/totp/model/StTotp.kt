/*
 * Holds a TOTP string and its remaining time; plainTotp is mutable and defaults to null.
 */
package com.melvavo.totp.model

data class StTotp(val totp: String?,
                  val remainingTime: Double?,
                  var plainTotp: String? = null)
