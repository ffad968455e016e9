package com.calnevia.live.network

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

/**
 * Wraps another request body and keeps its content type and bytes. It does not override
 * contentLength, so OkHttp's default of -1 marks the length as unknown.
 */
internal class StripLengthRequestBody(private val body: RequestBody): RequestBody() {
    override fun contentType(): MediaType? {
        return body.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        body.writeTo(sink)
    }
}
