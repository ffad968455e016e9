/*
 * Two constants, EVENTS and CORE, carrying no fields or behavior.
 */
package com.calnevia.live.network.api

internal enum class ApiType {
    EVENTS,
    CORE
}
