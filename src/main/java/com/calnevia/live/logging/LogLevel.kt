package com.calnevia.live.logging

/** Journal levels, least severe first; a level logs its own entries and the more severe ones. */
enum class LogLevel(private val apiName: String) {
    DEBUG("debug"),
    INFO("info"),
    ERROR("error");

    /**
     * Compares by declaration order, so the constants' order matters: INFO logs INFO and ERROR,
     * not DEBUG.
     */
    fun shouldLog(level: LogLevel): Boolean = level >= this

    companion object {
        /** The level named by the AB flags' log_level, or null for an unknown name. */
        fun fromApi(value: String): LogLevel? = values().firstOrNull { it.apiName.equals(value, ignoreCase = true) }
    }
}
