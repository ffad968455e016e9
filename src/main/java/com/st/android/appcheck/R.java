package com.st.android.appcheck;

/**
 * R class for appcheck module in the SDK
 */
public final class R {
    /**
     * Private constructor to avoid instantiation
     */
    private R() {
    }
}
