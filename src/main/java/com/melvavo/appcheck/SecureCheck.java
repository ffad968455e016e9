package com.melvavo.appcheck;

import org.jetbrains.annotations.NotNull;

/**
 * The SecureCheck class is a component within the MelvaVo SDK. It provides a single instance to ensure a
 * singleton pattern.
 */
public final class SecureCheck {

    /**
     * Instance of SecureCheck. This is created when the class is initialized and ensures a singleton pattern.
     */
    @NotNull
    public static final SecureCheck INSTANCE = new SecureCheck();

    /**
     * Private constructor to enforce a singleton pattern.
     *
     * <p>Note: This constructor is kept private to prevent instantiation of multiple instances of the class.
     */
    private SecureCheck() {
        // Private constructor to prevent instantiation
    }
}
