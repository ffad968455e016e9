package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/** State of the best face isolation carried by a Feedback. */
@Keep
public class BestFaceIsolationState {
    public ProcessStatus status;
    /**
     * Seconds as a float, so fractional values are kept.
     */
    public float elapsedSec;
}
