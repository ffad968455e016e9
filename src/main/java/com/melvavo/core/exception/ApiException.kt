/*
 * Forwards an optional StError, UI message, code, message and cause to BaseException.
 */
package com.melvavo.core.exception

import androidx.annotation.RestrictTo
import b.BaseException
import com.melvavo.core.model.StError

/**
 * The message defaults to the error's message, and the throwable constructor reuses that
 * throwable's message and cause with code 0.
 */
class ApiException constructor(
    error: StError? = null,
    uiMsg: String? = null,
    code: Int = 0,
    message: String? = error?.message,
    cause: Throwable? = null
) : BaseException(error, uiMsg, code, message, cause) {

    /** @suppress */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    constructor(
        throwable: Throwable
    ) : this(error = null, uiMsg = null, code = 0, message = throwable.message, cause = throwable)

}
