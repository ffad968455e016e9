package com.calnevia.live.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Size
import com.calnevia.live.core.Cancelable
import com.calnevia.live.core.StatusListener
import com.calnevia.live.exceptions.PureLiveException
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The SDK's one Gson. */
internal val gson: Gson by lazy { GsonBuilder().create() }

/**
 * The top-level gson property already compiles to a getGson() method, so this function needs
 * another JVM name to avoid a signature clash.
 */
@JvmName("sdkGson")
internal fun getGson(): Gson = gson

/** Hex digest of the file, or null when it cannot be read. */
internal fun calculateHash(file: File, algorithm: String = "MD5"): String? = runCatching {
    // getInstance throws for an unknown algorithm name, and runCatching turns that into null just
    // like a read failure.
    val digest = MessageDigest.getInstance(algorithm)
    file.inputStream().use { input ->
        val buffer = ByteArray(8192)
        // The file is read in 8 KiB chunks, so it is never held whole in memory. Only the first
        // `read` bytes of each chunk reach the digest.
        var read = input.read(buffer)
        while (read != -1) {
            digest.update(buffer, 0, read)
            read = input.read(buffer)
        }
    }
    // Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest gives 32 characters.
    digest.digest().joinToString("") { "%02x".format(it) }
}.getOrNull()

/** Runs the block in the scope and hands its result or failure to the listener. */
internal fun <T> wrapSuspension(
    scope: CoroutineScope,
    block: suspend () -> T,
    listener: StatusListener<T>?,
): Cancelable = scope.wrapSuspension(block, listener)

/**
 * The receiver compiles to a first parameter, which would clash with the top-level overload above.
 */
@JvmName("wrapSuspensionIn")
internal fun <T> CoroutineScope.wrapSuspension(block: suspend () -> T, listener: StatusListener<T>?): Cancelable {
    val job = launch {
        runCatching { block() }
            .onSuccess { listener?.onSuccess(it) }
            .onFailure {
                // Cancellation is never reported, so after cancel() the listener hears nothing.
                if (it is kotlinx.coroutines.CancellationException) return@onFailure
                // Other failures are wrapped, so the listener only ever receives a
                // PureLiveException.
                listener?.onError(it as? PureLiveException ?: PureLiveException(it))
            }
    }
    return object : Cancelable {
        override fun cancel() = job.cancel()
    }
}

/** The value of `name{value}` in the text, or null. */
internal fun fetchNamedBracesValue(name: String, text: String): String? =
    Regex(Regex.escape(name) + "\\{([^}]*)\\}").find(text)?.groupValues?.get(1)

/**
 * As an extension, this has the same JVM signature as the two-string function above, hence the
 * separate name.
 */
@JvmName("fetchNamedBracesValueIn")
internal fun String.fetchNamedBracesValue(text: String): String? = fetchNamedBracesValue(this, text)

/**
 * Swaps width and height: 1920x1080 becomes 1080x1920.
 */
internal fun Size.reversed(): Size = Size(height, width)

internal fun Context.isNetworkAvailable(): Boolean {
    // A missing service and no active network both count as unavailable. Only the INTERNET
    // capability is checked.
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
