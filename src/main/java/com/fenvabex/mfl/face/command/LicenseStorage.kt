/*
 * Keeps license data in an app-private directory. writeLicenseFile stores the license text and
 * writeLicenseMeta stores a last-update marker. verifyLicenseExpiryDate compares a given marker
 * with the stored one. Every path goes through getLicenseDirectory, so all three share one
 * location, and each write replaces the earlier file.
 */
package com.fenvabex.mfl.face.command

import android.content.Context
import android.content.ContextWrapper
import com.fenvabex.mfl.face.util.Logger
import java.io.File
import java.io.FileWriter
import java.io.IOException

class LicenseStorage {

    fun getLicenseDirectory(context: Context): File {
        val contextWrapper = ContextWrapper(context.applicationContext)
        // getDir creates the private "lic" directory; if it is null or still missing afterwards,
        // the app's files directory is used instead.
        val licenseDir: File? = contextWrapper.getDir("lic", Context.MODE_PRIVATE)
        licenseDir?.mkdirs()

        return if (licenseDir == null || !licenseDir.exists()) context.applicationContext.filesDir else licenseDir
    }

    /**
     * Write last update time of license.
     */
    fun writeLicenseMeta(context: Context, meta: String) {
        var writer: FileWriter? = null
        try {
            // Overwrites any earlier marker; an IOException here is not reported to the caller.
            writer = FileWriter(File(getLicenseDirectory(context), "lic_meta.txt"))
            writer.write(meta)
            writer.close()
        } catch (e: IOException) {
            // write failures are ignored
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun writeLicenseFile(context: Context, license: String): File? {
        try {
            val data = license.toByteArray()
            val licenseFile = File(getLicenseDirectory(context), "forensics.license")
            licenseFile.writeBytes(data)
            // Any exception during the write yields null instead of being thrown to the caller.
            return if (licenseFile.exists() == true) licenseFile else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun verifyLicenseExpiryDate(context: Context, lastUpdatedOn: String?): Boolean {
        Logger.info("verifyLicenseExpiryDate-> checking expiry of license file locally.")
        if (lastUpdatedOn == null) {
            Logger.info("verifyLicenseExpiryDate-> license last updated on is NULL.")
            return false
        }
        Logger.info("verifyLicenseExpiryDate-> license last updated on $lastUpdatedOn.")
        try {
            // Only exact string equality with the stored marker counts. A missing or unreadable
            // file raises IOException and gives false, as does a null argument.
            val meta = File(getLicenseDirectory(context), "lic_meta.txt").readText(Charsets.UTF_8)
            if (meta == lastUpdatedOn) {
                Logger.info("verifyLicenseExpiryDate-> meta data matches with last license update time.")
                return true
            } else {
                Logger.info("verifyLicenseExpiryDate-> meta data and last license update time are different.")
            }
        } catch (e: IOException) {
            Logger.info("verifyLicenseExpiryDate-> exception in license meta reading= ${e.message}")
        }
        return false
    }
}
