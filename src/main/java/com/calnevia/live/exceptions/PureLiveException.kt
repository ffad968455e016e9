/*
 * Base exception that carries an optional API error code, request text and category. The secondary
 * constructors fill subsets of these, and toString builds a report from whichever are set.
 */
package com.calnevia.live.exceptions

open class PureLiveException(
    override val message: String? = null,
    override val cause: Throwable? = null,
    val apiErrorCode: Int? = null,
    val request: String? = null,
    val type: Type? = null
) : Exception(message, cause) {

    enum class Type {
        DEVICE,
        FORMAT,
        API,
    }

    constructor(throwable: Throwable) : this(throwable.message, throwable)
    constructor(apiErrorCode: Int?, throwable: Throwable) : this(
        throwable.message,
        throwable,
        apiErrorCode
    )

    constructor(apiErrorCode: Int?, message: String?) : this(message, null, apiErrorCode)

    override fun toString(): String {
        return toString(false)
    }

    /**
     * Appends, in order: the type (only when addType is true), the request, the error code and
     * then the message, skipping null parts. For example, code 401 with message "x" gives "error
     * code 401\nx\n".
     */
    fun toString(addType: Boolean): String {
        return StringBuilder().apply {
            if (addType) {
                type?.let {
                    append(type.name)
                    append("\n\n")
                }
            }
            request?.let {
                append(it)
                append("\n\n")
            }
            apiErrorCode?.let {
                append("error code $apiErrorCode")
                append("\n")
            }
            (message ?: cause?.message)?.let {
                append(it)
                append("\n")
            }
        }.toString()
    }
}
