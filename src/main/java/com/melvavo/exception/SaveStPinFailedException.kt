package com.melvavo.exception

/** The soft-token PIN could not be stored. */
class SaveStPinFailedException(message: String = "Failed to store ST PIN", cause: Throwable? = null) :
    MelvaVoException(message, cause)
