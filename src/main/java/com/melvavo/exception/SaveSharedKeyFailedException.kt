package com.melvavo.exception

/** A TOTP shared key could not be stored. */
class SaveSharedKeyFailedException(message: String = "Failed to store shared key", cause: Throwable? = null) :
    MelvaVoException(message, cause)
