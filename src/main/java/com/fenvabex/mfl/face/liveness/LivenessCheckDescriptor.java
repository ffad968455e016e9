package com.fenvabex.mfl.face.liveness;

import androidx.annotation.Keep;

/** A liveness check with its description and the message shown to the user. */
@Keep
public class LivenessCheckDescriptor {
    private final LivenessCheck code;
    private final String description;
    private final String message;

    /**
     * All three values are fixed here; none is checked, so a null passes through to its getter.
     */
    public LivenessCheckDescriptor(LivenessCheck code, String description, String message) {
        this.code = code;
        this.description = description;
        this.message = message;
    }

    public LivenessCheck getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }
}
