package com.calnevia.live.exceptions

/**
 * An IllegalStateException rather than a PureLiveException, so base-type handlers do not catch it.
 */
class TokenException :
    IllegalStateException("Token is null. Please execute login and receive token")
