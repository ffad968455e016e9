package com.melvavo.exception

/** The device registration could not be stored. */
class SaveDeviceFailedException(message: String = "Failed to store device registration", cause: Throwable? = null) :
    MelvaVoException(message, cause)
