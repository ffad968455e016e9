package app.check.root

import android.content.Context
import android.os.Build
import java.io.File

/**
 * Root detection from the system image: a build signed with test keys, or an su binary in one of
 * the places root tools install it.
 */
object RootDetectorUtils {

    /**
     * Checked by existence only; the last entry is a Superuser APK, not an su binary.
     */
    val suPaths = arrayOf(
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/su/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/system/app/Superuser.apk",
    )

    /**
     * Build.TAGS may be null, which counts as not signed with test keys.
     */
    fun isRooted(context: Context): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }
}
