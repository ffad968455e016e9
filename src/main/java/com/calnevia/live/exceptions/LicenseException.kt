package com.calnevia.live.exceptions

/** A licence that is missing, unreadable or refused. */
class LicenseException(message: String) : PureLiveException(message)
