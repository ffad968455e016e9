package com.melvavo.exception

/** The soft-token PIN given does not match the stored one. */
class MPinException : MelvaVoException("Invalid ST PIN")
