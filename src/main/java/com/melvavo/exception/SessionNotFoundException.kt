package com.melvavo.exception

/** No user session is set (see setUserId). */
class SessionNotFoundException : MelvaVoException("User session not found")
