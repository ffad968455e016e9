/*
 * Holds SDK-wide state: the application context captured on the first init, and a PodiumAnalyzer
 * built lazily on first use. init must run before anything reads context, which throws until then.
 * init also loads the native library and preloads on-device analysis. Files are cleared on a
 * background thread on the first call only, and synchronously on every call.
 */
package com.calnevia.live.core

import android.content.Context
import com.calnevia.live.analysis.ondevice.OnDeviceAnalyzer
import com.calnevia.live.analysis.ondevice.analyzers.PodiumAnalyzer
import com.calnevia.live.system.FileHelper
import java.util.concurrent.Executors

internal object CoreInternal {
    val podiumAnalyzer by lazy { PodiumAnalyzer() }
    internal var applicationContext: Context? = null

    fun init(context: Context) {
        if (applicationContext == null) {
            applicationContext = context.applicationContext
            Executors.newSingleThreadExecutor().let {
                it.execute {
                    FileHelper.clearFiles(context)
                }
            }
        }
        FileHelper.clearFiles(context)
        NativeLibWrapper.init()
        OnDeviceAnalyzer.preload()
    }

    val context: Context
        get() = applicationContext
            ?: throw RuntimeException("SDK is not initialized. Call the PureLiveLivenessSDK.init method first")
}
