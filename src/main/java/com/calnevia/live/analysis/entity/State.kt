/*
 * Defines a state enumeration whose single constant is PROCESSING.
 */
package com.calnevia.live.analysis.entity

enum class State {
    PROCESSING,
}
