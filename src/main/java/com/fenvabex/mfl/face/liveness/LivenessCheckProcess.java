package com.fenvabex.mfl.face.liveness;

import androidx.annotation.Keep;

/**
 * To better customize the liveness check process which include specification of the liveness action/pose with
 * max wait time configuration.
 *
 */
@Keep
public class LivenessCheckProcess {
    /**
     * Liveness action code
     */
    private final LivenessCheck code;
    /**
     * Max wait time to wait for detection of the liveness code, default time is 25 seconds
     */
    private byte timeoutSec = 25;
    /**
     * Number of liveness cycles. This number should be greater than 1 to perform multiple cycle of liveness check.
     * Default value 1
     */
    private byte checkCycles = 1;

    /**
     * To configure the liveness detection cycle with the default wait-time.
     *
     * @param code        liveness action
     * @param checkCycles number of cycle to perform
     */
    public LivenessCheckProcess(LivenessCheck code, byte checkCycles) {
        // Leaves the timeout at its 25 second default.
        this.code = code;
        this.checkCycles = checkCycles;
    }

    /**
     * To configure the specified wait-time for processing the liveness detection cycle.
     *
     * @param code        liveness action
     * @param timeoutSec  detection timeout in seconds
     * @param checkCycles number of cycle to perform
     */
    public LivenessCheckProcess(LivenessCheck code, byte timeoutSec, byte checkCycles) {
        this.code = code;
        this.timeoutSec = timeoutSec;
        this.checkCycles = checkCycles;
    }

    /**
     * returns configured cycle value
     *
     * @return cycle count
     */
    public byte getCheckCycles() {
        // A zero or negative count is reported as 1. Because the field is a byte, the largest
        // count is 127.
        return (this.checkCycles <= 0 ? (byte) 1 : this.checkCycles);
    }

    /**
     * returns the liveness action code for this process
     *
     * @return liveness code
     */
    public LivenessCheck getCode() {
        return code;
    }

    /**
     * returns the max wait timeout in seconds, default value is 25 seconds
     *
     * @return timeout seconds
     */
    public byte getTimeoutSec() {
        // Returns the stored value without adjusting it. A non-positive value passed to the
        // three-argument constructor comes back unchanged.
        return this.timeoutSec;
    }
}
