/*
 * Holds what is needed to reach and authenticate against one server: its base URL, whether it uses
 * credentials or a token, and the matching secrets. The factories fill only the fields their type
 * uses and leave the rest null. Because it is a data class, copy() can change single fields.
 */
package com.calnevia.live.network

import com.calnevia.live.network.model.Token

data class PureLiveConnection(
    val baseUrl: String,
    val type: Type,
    val username: String? = null,
    internal val accessToken: String? = null,
    internal val refreshToken: String? = null,
    internal val expireDate: Long? = null,
    internal val password: String? = null
) {
    /**
     * Each factory sets type from its inputs, so a CREDENTIALS connection carries username and
     * password, and a TOKEN one carries the token fields.
     */
    companion object {
        @JvmStatic
        fun fromCredentials(host: String, username: String, password: String): PureLiveConnection {
            return PureLiveConnection(
                baseUrl = host,
                type = Type.CREDENTIALS,
                username = username,
                accessToken = null,
                refreshToken = null,
                expireDate = null,
                password = password
            )
        }

        /**
         * Wraps a token supplied by the caller. It has no refresh token or expiry date.
         */
        @JvmStatic
        fun fromServiceToken(host: String, token: String): PureLiveConnection {
            return PureLiveConnection(
                baseUrl = host,
                type = Type.TOKEN,
                username = null,
                accessToken = token,
                refreshToken = null,
                expireDate = null,
                password = null
            )
        }

        /**
         * Builds a TOKEN connection from a Token returned by authentication. The token's
         * expireToken goes into refreshToken, and its expireDate is kept.
         */
        internal fun fromToken(host: String, token: Token) = PureLiveConnection(
            baseUrl = host,
            type = Type.TOKEN,
            username = null,
            accessToken = token.accessToken,
            refreshToken = token.expireToken,
            expireDate = token.expireDate,
            password = null
        )
    }
}
