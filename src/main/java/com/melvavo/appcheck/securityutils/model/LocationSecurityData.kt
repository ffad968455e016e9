/*
 * Pairs an IP and optional address parts with VPN and mock-location flags.
 */
package com.melvavo.appcheck.securityutils.model

data class LocationSecurityData(
    val ip: String,
    val street: String?,
    val city: String?,
    val country: String?,
    val isVPNConnected: Boolean,
    val canMockLocation: Boolean,
)
