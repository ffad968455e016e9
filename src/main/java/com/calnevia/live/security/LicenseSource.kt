/*
 * Identifies where a license comes from: a file path or an integer id.
 */
package com.calnevia.live.security

sealed class LicenseSource {
    data class LicenseFilePath(val path: String) : LicenseSource()
    data class LicenseAssetId(val id: Int) : LicenseSource()
}
