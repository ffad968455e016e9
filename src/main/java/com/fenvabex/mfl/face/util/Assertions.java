package com.fenvabex.mfl.face.util;

/** Whether the SDK's internal assertions are off, as Java's assert switch (-ea) says. */
public final class Assertions {
    /**
     * Read once at class load; changing the assert switch afterwards has no effect here.
     */
    public static final boolean assertionsOff = !Assertions.class.desiredAssertionStatus();

    private Assertions() {
    }
}
