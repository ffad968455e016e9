/*
 * Stamps each outgoing request with headers for platform, OS release, device, locale, app package
 * and fixed SDK version numbers, plus a new random trace ID. The application context is read on
 * every call, and the headers that need it fall back to empty strings when it is null.
 */
package com.calnevia.live.network.interceptors

import android.content.Context
import android.os.Build
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.system.DeviceInfo
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Response

internal class AddHeadersInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val context: Context? = CoreInternal.applicationContext
        // addHeader appends rather than replaces, so a header already on the request is sent
        // twice. The device family is the brand unless it is empty or "unknown", then the
        // manufacturer, then "unknown", followed by the model: brand "unknown", manufacturer
        // "Acme" and model "" give "Acme unknown".
        return chain.proceed(
            chain.request().newBuilder()
                .addHeader("X-Lamb-Device-Platform", "android")
                .addHeader("X-Lamb-Device-OS-Version", Build.VERSION.RELEASE)
                .addHeader(
                    "X-Lamb-Device-Family",
                    (DeviceInfo.brand.takeIf { it.isNotEmpty() && it != "unknown" } ?: DeviceInfo.manufacturer.takeIf { it.isNotEmpty() } ?: "unknown") + " " + (DeviceInfo.model.takeIf { it.isNotEmpty() } ?: "unknown")
                )
                .addHeader("X-Lamb-Device-Locale", context?.resources?.configuration?.locale?.language ?: "")
                .addHeader("X-Lamb-App-Identifier", context?.packageName ?: "")
                .addHeader("X-Lamb-App-Version", "8.5.2")
                .addHeader("X-Lamb-App-Build", "80502")
                .addHeader("X-Lamb-OZSDK-Version", "8.5.2")
                .addHeader("X-Forensic-SDK-Version", "8.5.2")
                .addHeader("X-Forensic-SDK-Build", "80502")
                .addHeader("X-Forensic-SDK-Bundle-ID", context?.packageName ?: "")
                .addHeader("X-Lamb-TraceID", UUID.randomUUID().toString())
                .build()
        )
    }

}
