package com.calnevia.live.network

/**
 * Tells token-based connections apart from username-and-password connections.
 */
enum class Type {
    TOKEN,
    CREDENTIALS
}
