package com.melvavo.exception

/** The current user has no registration stored on this device. */
class RegistrationInfoNotFoundException : MelvaVoException("Registration info not found")
