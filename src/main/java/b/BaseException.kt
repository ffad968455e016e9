package b

import com.melvavo.core.model.StError

/**
 * Base of the SDK's API exceptions: carries the API error, a message fit for the UI and a code.
 */
open class BaseException(
    val stError: StError?,
    val uiMsg: String?,
    val code: Int,
    message: String?,
    cause: Throwable?
) : Exception(message, cause)
