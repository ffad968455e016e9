/*
 * Authenticates a connection, stores the result, and installs the built API for the given ApiType.
 * A null connection skips authentication and clears the stored connection and API.
 */
package com.calnevia.live.network

import com.calnevia.live.network.api.ApiType
import com.calnevia.live.network.api.PureLiveAPI
import com.calnevia.live.network.model.Token

internal suspend fun PureLiveService.setConnectionAsyncInternal(connection: PureLiveConnection?, type: ApiType) : Token? {
    var pureLiveConnection: PureLiveConnection? = null
    var pureLiveApi: PureLiveAPI? = null
    var returnValue: Token? = null
    if (connection != null) {
        // The token from authInternal feeds both the stored token connection and the API factory.
        returnValue = authInternal(connection)
        // The username is copied across because fromToken always leaves it null.
        pureLiveConnection = PureLiveConnection.fromToken(connection.baseUrl, returnValue).copy(username = connection.username)
        pureLiveApi = apiFactory.create(connection, returnValue)
    }

    storeConnection(type, pureLiveConnection)

    when (type) {
        ApiType.CORE -> {
            // The field keeps the caller's connection, while storeConnection got the token-based
            // one.
            apiConnection = connection
            setCoreApi(pureLiveApi)
        }
        ApiType.EVENTS -> {
            eventsConnection = connection
            eventsApi = pureLiveApi
        }
        else -> {}
    }
    return returnValue
}
