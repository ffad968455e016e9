package com.melvavo.exception

/** The secure channel with the server is not ready for the operation. */
class SecureCommunicationException(message: String) : MelvaVoException(message)
