/*
 * Outcome states shared by whole requests, single analyses and individual media.
 */
package com.calnevia.live.analysis.entity

enum class Resolution {
    SUCCESS, OPERATOR_REQUIRED, DECLINED, FAILED
}
