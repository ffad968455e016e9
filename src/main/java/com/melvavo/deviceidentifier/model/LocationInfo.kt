package com.melvavo.deviceidentifier.model

/**
 * LocationInfo - Location information
 *
 * Contains visitor's geolocation information
 *
 * @property latitude Visitor's latitude, range from -90 to 90
 * @property longitude Visitor's longitude, range from -180 to 180
 */
data class LocationInfo(
    val latitude: Double,
    val longitude: Double,
)
