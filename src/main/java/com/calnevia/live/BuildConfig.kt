package com.calnevia.live

/** Build settings of the SDK: this build carries the on-device analyses. */
object BuildConfig {
    /**
     * A const is compiled into callers, so changing it needs them rebuilt.
     */
    const val IS_FULL_SDK = true
}
