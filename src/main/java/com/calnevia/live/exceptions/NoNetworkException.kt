/*
 * Extends Exception rather than RuntimeException and carries a fixed no-connection message.
 */
package com.calnevia.live.exceptions

class NoNetworkException : Exception("No internet connection")
