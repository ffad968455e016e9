package com.st.android.melvavo;

/**
 * R class for SDK
 */
public final class R {
    /**
     * Private constructor to avoid instantiation
     */
    private R() {
    }
}
