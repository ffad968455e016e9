/*
 * Normalizes any Throwable into a BaseException.
 */
package com.melvavo.core.exception

import androidx.annotation.RestrictTo
import b.BaseException

class StException {

    /** @suppress */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    companion object {
        /**
         * Returns a BaseException as it is and wraps anything else in an ApiException that keeps
         * it as cause.
         */
        fun create(throwable: Throwable): BaseException =
            if (throwable is BaseException) throwable else ApiException(throwable)
    }

}
