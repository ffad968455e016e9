/*
 * Attaches the current access token to each request, first refreshing it synchronously when it is
 * near expiry. The ab-testings-configs endpoint is exempt from the refresh. The volatile token is
 * shared across threads, refreshes are serialized on this instance, and expiry is checked again
 * inside the lock.
 */
package com.calnevia.live.network.interceptors

import com.calnevia.live.network.api.PureLiveAPI
import com.calnevia.live.network.model.RefreshTokenRequest
import com.calnevia.live.network.model.Token
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

internal class TokenInterceptor(private val nonAuthAPI: PureLiveAPI, @Volatile private var token: Token): Interceptor {

    /**
     * Expired only when both expiry fields are present and at most 5000 seconds remain: an
     * expireDate of now+4000 triggers a refresh, now+6000 does not.
     */
    private fun isTokenExpired(token: Token?) =
        token?.expireToken != null
                && token.expireDate != null
                && (token.expireDate - (System.currentTimeMillis() / 1000L) <= 5000)

    private fun isTokenRefreshNeeded(url: HttpUrl): Boolean =
        !url.toString().endsWith("/api/ab-testings-configs")

    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url()

        if (isTokenRefreshNeeded(url) && isTokenExpired(token)) synchronized(this) {
            // Another thread may have refreshed while this one waited for the lock.
            if (!isTokenExpired(token)) return@synchronized
            // runBlocking bridges the suspending API into OkHttp's blocking call. If it throws,
            // the old token stays and the error propagates out of intercept.
            val refreshTokenBody = runBlocking(Dispatchers.IO) {
                nonAuthAPI.refreshToken(
                    token.accessToken,
                    RefreshTokenRequest(token.expireToken!!)
                )
            }
            token = Token(refreshTokenBody.accessToken, refreshTokenBody.expireToken, refreshTokenBody.expireDate?.toLong())
        }

        // header replaces any access token already on the request.
        return chain.proceed(
            chain.request().newBuilder()
                .header("X-Forensic-Access-Token", token.accessToken)
                .build()
        )
    }

}
