/*
 * Checks the running app for signs of hooking or Magisk. hasHookInStack inspects the current call
 * stack for known hook-framework frames, then running service processes for a frida server, and
 * finally falls back to isMagiskMounted, which scans the process's mount table for marker
 * substrings. isTampered fetches the app's own ApplicationInfo and combines a package-name check
 * against TrustedPackages with the stack check.
 */
package app.check.root

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

class HookDetector(private val context: Context) {

    /**
     * Substrings matched against each line of /proc/self/mounts; one hit on any line is enough.
     */
    private val mountMarkers = arrayOf(
        "magisk",
        "core/mirror",
        "core/img",
    )

    // Return true if the call stack shows a hook framework, a frida server is running,
    // or Magisk markers are mounted.
    fun hasHookInStack(): Boolean {
        try {
            // Throwing and catching a local exception is how the current call stack is captured
            // for inspection.
            throw Exception()
        } catch (e: Exception) {
            var count = 0
            for (element in e.stackTrace) {
                if (element.className == "com.android.internal.os.ZygoteInit") {
                    // A second ZygoteInit frame on the same stack counts as a hit; a single one is
                    // treated as normal.
                    if (++count == 2) return true
                } else if (element.className == "com.saurik.substrate.MS\$2" && element.methodName == "invoked"
                ) {
                    return true
                } else if (element.className == "de.robv.android.xposed.XposedBridge" && element.methodName == "main"
                ) {
                    return true
                } else if (element.className == "de.robv.android.xposed.XposedBridge" && element.methodName == "handleHookedMethod"
                ) {
                    return true
                }
            }
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val runningServices: List<ActivityManager.RunningServiceInfo>? =
            try {
                // The list is capped at 300 services.
                am.getRunningServices(300)
            } catch (e: SecurityException) {
                // If the call throws SecurityException, the service scan is skipped and only the
                // mount check decides.
                null
            }
        if (runningServices == null) {
            return isMagiskMounted()
        }
        for (s in runningServices) {
            // This is a substring match on the process name, so any process whose name contains
            // "fridaserver" matches.
            if (s.process.contains("fridaserver")) {
                return true
            }
        }
        return isMagiskMounted()
    }

    // Return true if Magisk markers appear in /proc/self/mounts.
    fun isMagiskMounted(): Boolean {
        try {
            val file = FileInputStream(File("/proc/self/mounts")).use { fileInputStream ->
                BufferedReader(InputStreamReader(fileInputStream)).use { iterator ->
                    var count = 0
                    var line: String?
                    while (iterator.readLine().also { line = it } != null && count == 0) {
                        line?.let { currentLine ->
                            for (mount in mountMarkers) {
                                if (currentLine.contains(mount)) {
                                    count++
                                    break
                                }
                            }
                        }
                    }

                    count > 0
                }
            }
            return file
        } catch (e: IOException) {
            // On a read failure the stack trace is printed and the method reports false.
            e.printStackTrace()
        }

        return false
    }

    fun isTampered(): Boolean {
        // From API 33 (TIRAMISU), the overload taking ApplicationInfoFlags is used; older versions
        // pass GET_META_DATA.
        val appInfo = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.ApplicationInfoFlags.of(0)
        )
        else context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA))

        // Short-circuits: a package name not on the trusted list is tampered at once; the stack and
        // mount checks run only for a listed name.
        return (appInfo?.packageName !in TrustedPackages.packages) || hasHookInStack()
    }
}
