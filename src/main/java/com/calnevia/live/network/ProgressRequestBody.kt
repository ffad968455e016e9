/*
 * A request body that sends a fixed byte array in 8192-byte chunks and reports upload progress as
 * a whole percentage.
 */
package com.calnevia.live.network

import java.io.ByteArrayInputStream
import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

internal class ProgressRequestBody(private val bytes: ByteArray, private val listener: ((Int) -> Unit)?): RequestBody() {
    override fun contentType(): MediaType? {
        return null
    }

    override fun contentLength(): Long {
        return bytes.size.toLong()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val fileLength = bytes.size.toLong()
        val buffer = ByteArray(8192)

        bytes.inputStream().use { inputStream ->
            var uploaded = 0L
            var read: Int
            while (inputStream.read(buffer).also { read = it } != -1) {
                val totalValue = uploaded * 100.0f / fileLength
                listener?.invoke(totalValue.toInt())
                uploaded += read.toLong()
                sink.write(buffer, 0, read)
            }
        }
    }
}
