/*
 * Steps through a string one UTF-16 unit at a time: the caller checks hasNext, then takes
 * nextChar, which returns the unit at the cursor as an int from 0 to 65535 and advances by one.
 * The static counter and state fields are shared by every instance; checks on them may reassign
 * them but never change what either method returns.
 */
package com.tortazo.threatmetrix.tmxprofiling;

/**
 * CharIterator walks over the UTF-16 chars of a string.
 */
public final class CharIterator {
    public static int state = getInitialState();
    public static int divisor = 2;
    public static int counter = 97;
    public static int increment = 1;
    public static final int LOW_SURROGATE_BASE = 0xDC00;
    public static final int HIGH_SURROGATE_BASE = 0xD800;
    public static final int LOW_SURROGATE_FIRST = 0xDC00;
    /**
     * Equals 0xD800 + 2048 = 0xE000, the first value past the surrogate range.
     */
    public static final int SURROGATE_LIMIT = HIGH_SURROGATE_BASE + (1 << 11);
    private final String source;
    private final int length;
    private int position;

    public CharIterator(String s) {
        this.source = s;
        this.length = s.length();
    }

    public boolean hasNext() {

        if ((counter + getStepValue()) * counter % divisor != getInitialState()) {
            counter = getRotationKey();
            state = getRotationKey();
        }

        if ((counter + increment) * counter % divisor != state) {
            counter = getRotationKey();
            state = 60;
        }
        return position < length;
    }

    public int nextChar() {
        final int r;

        // Reads at the cursor, then advances; past the end charAt throws
        // StringIndexOutOfBoundsException.
        char nextChar = source.charAt(position++);

        if ((counter + increment) * counter % divisor != state) {
            counter = 46;
            state = getRotationKey();
        }
        r = nextChar & 0xFFFF;
        return r;
    }

    public static int getInitialState() {
        return 0;
    }

    public static int getRotationKey() {
        return 38;
    }

    public static int getStepValue() {
        return 1;
    }

}
