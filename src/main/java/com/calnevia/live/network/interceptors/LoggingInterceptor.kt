/*
 * Records each HTTP exchange in the journal: the request, with an optional JSON body, before
 * sending, then the response text, an error with its status code, or the thrown failure. Calls to
 * URLs ending in /api/event_sessions are sent but never logged. Authorize calls never have their
 * body or response text written. After logging, the call's response is returned or its exception
 * is rethrown unchanged.
 */
package com.calnevia.live.network.interceptors

import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.logging.PureLiveLogger
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okio.Buffer

internal class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.request().let { request ->

            val url = request.url()

            // Null when no earlier header set it. The request, response and error entries of one
            // exchange share this value, so they can be matched.
            val traceId = request.header("X-Lamb-TraceID")
            val shouldBeLogged = !url.toString().endsWith("/api/event_sessions")

            val isAuthorizeRequest = url.toString().contains("/api/authorize")
            if (shouldBeLogged) {
                PureLiveLogger.logJournal(
                    event = JournalEntry.Event.REQUEST,
                    context = JournalEntry.Context(
                        url = url.toString(),
                        method = request.method(),
                        payload = if (request.body()?.contentType() == MediaType.get("application/json") && !isAuthorizeRequest) runCatching {
                            // The body is copied into a throwaway buffer and decoded as UTF-8, and
                            // any error turns into a null payload. Only a content type equal to
                            // plain application/json qualifies, because OkHttp compares the full
                            // type string, so a type with a charset parameter is not captured.
                            Buffer().use {
                                request.body()?.writeTo(it)
                                it.readUtf8().apply {
                                    it.clear()
                                }
                            }
                        }.getOrNull() else null,
                        traceId = traceId
                    ),
                )
            }

            // Exceptions from proceed are caught here only so they can be logged; getOrThrow at
            // the end rethrows them to the caller.
            runCatching {
                chain.proceed(request)
            }.onSuccess { response ->

                val responseData = response.peekBody(2048).string()

                // peekBody above copies at most 2048 bytes without consuming the body, so the
                // caller still reads the full response. It runs even when the exchange is not
                // logged.
                if (shouldBeLogged) {
                    if (response.isSuccessful) {
                        PureLiveLogger.logJournal(
                            event = JournalEntry.Event.RESPONSE,
                            context = JournalEntry.Context(
                                traceId = traceId,
                                response = if (isAuthorizeRequest.not()) responseData else "<<confidential data deleted>>"
                            )
                        )
                    } else {
                        (responseData).let {
                            // Non-2xx responses go both to the error journal, with the status
                            // code, and to the plain log under the server tag.
                            PureLiveLogger.logError(
                                message = it,
                                errorContext = JournalEntry.Context.ErrorContext(
                                    traceId = traceId,
                                    statusCode = response.code()
                                )
                            )
                            PureLiveLogger.log(
                                "server",
                                "request $url returned error: $it"
                            )
                        }
                    }
                }
            }.onFailure {
                if (shouldBeLogged) {
                    PureLiveLogger.logError(
                        message = it.message,
                        JournalEntry.Context.ErrorContext(
                            traceId = traceId
                        )
                    )
                    PureLiveLogger.log(
                        "server",
                        "request $url failed with error: ${it.message}"
                    )
                }
            }

        }.getOrThrow()

}
