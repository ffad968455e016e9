package com.melvavo.error;

import org.jetbrains.annotations.NotNull;

/**
 * Interface representing a standard result code with an associated message.
 */
public interface StResultCode {

    /**
     * Gets the status code.
     *
     * @return The status code.
     */
    int getCode();


    /**
     * Gets the associated message.
     *
     * @return The message.
     */
    @NotNull String getMessage();
}
