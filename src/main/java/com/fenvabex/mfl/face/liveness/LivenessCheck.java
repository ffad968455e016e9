package com.fenvabex.mfl.face.liveness;

import androidx.annotation.Keep;

/** The liveness actions the user can be asked for, with the codes the client application uses. */
@Keep
public enum LivenessCheck {
    /**
     * Codes start at 1; buildCommand sends them as livenessCheck, so keep them stable.
     */
    CLOSE_EYES_AND_OPEN(1),
    SMILE(2),
    TURN_HEAD_TO_LEFT(3),
    TURN_HEAD_TO_RIGHT(4),
    RAISE_HEAD_UP(5),
    LOWER_HEAD_DOWN(6),
    BEST_SHOT(7);

    private final int value;

    LivenessCheck(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
