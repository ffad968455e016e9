package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/** States of a liveness check and of the best face result. */
@Keep
public enum ProcessStatus {
    /**
     * PROCESSING marks a face sent out and awaiting the server's verdict.
     */
    PENDING, INPROGRESS, PROCESSING, PASSED, FAILED, TIMEOUT, STOPPED
}
