package com.fenvabex.mfl.face.exception;

import androidx.annotation.Keep;

/** Thrown when the client application passes an argument the SDK cannot use. */
@Keep
public class InvalidArgumentException extends Exception {
    /**
     * Checked, so callers must catch or declare it.
     */
    public InvalidArgumentException(String message) {
        super(message);
    }
}
