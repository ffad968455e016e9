package com.melvavo.deviceidentifier.model

import com.melvavo.deviceidentifier.enum_.StDevicePlatform
import com.melvavo.deviceidentifier.enum_.StDeviceTypeIdentifierType

/**
 * StDeviceInfo - Device information
 *
 * Contains various identification information for user devices
 *
 * @property deviceName User device name
 * @property deviceModel User device model
 * @property devicePlatform User device operating system
 * @property deviceType User device type
 * @property appVersion User's app version
 * @property osVersion Operating system version
 * @property sdkVersion SDK version
 * @property locationInfo Visitor's location information, may be null
 * @property timezoneIdentifier Visitor's timezone identifier
 * @property regionCode Visitor's region code
 * @property networkCarrier Visitor's network carrier
 */
data class StDeviceInfo(
    val deviceName: String,
    val deviceModel: String,
    val devicePlatform: StDevicePlatform,
    val deviceType: StDeviceTypeIdentifierType,
    val appVersion: String,
    val osVersion: String,
    val sdkVersion: String,
    val locationInfo: LocationInfo?,
    val timezoneIdentifier: String,
    val regionCode: String,
    val networkCarrier: String,
)
