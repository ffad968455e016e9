package com.calnevia.live.network

import com.calnevia.live.core.StatusListener
import com.calnevia.live.network.model.Token

/**
 * Reports a successful connection by passing the access token to the optional listener. A null
 * token becomes an empty string.
 */
internal class SetConnectionAsyncOnSuccess(private val statusListener: StatusListener<String>?) : (Token?) -> Unit {
    override fun invoke(token: Token?) {
        statusListener?.onSuccess(token?.accessToken.orEmpty())
    }
}
