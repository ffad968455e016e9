package com.melvavo.exception

/** Failure of a soft-token operation. */
open class MelvaVoException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
