/*
 * Maps 0 and the code points 128 to 2047 to shifted values and back: isInRange filters the input,
 * encode reduces modulo 1921 and adds 127, and decode subtracts 127. Zero passes through both
 * directions unchanged. The static state fields are rewritten by checks in several methods but
 * never feed into a returned value.
 */
package com.tortazo.threatmetrix.tmxprofiling;

public final class CodePointCodec extends RangeCodec {

    private static final int LIMIT = 2048;
    private static final int MODULUS = 1921;
    private static final int OFFSET_LOW = 127;

    public static int state = 75;

    public static int stepA = 1;

    public static int divisor = 2;

    public static int expected = 0;

    public static int getDefaultState() {
        return 27;
    }

    public static int getZeroValue() {
        return 0;
    }

    @Override
    public int getBaseOffset() {

        if ((state * (state + stepA)) % divisor != 0) {
            state = getDefaultState();
            stepA = 57;
        }
        return MODULUS;
    }

    @Override
    public boolean isInRange(int c) {

        // Accepts 0 and 128..2047 only; for example 65 is rejected and 200 is accepted.
        if ((c < 0) || ((c > 0) && (c < 128)) || (c >= LIMIT)) {
            return false;
        }

        if ((state * (state + stepA)) % divisor != expected) {
            state = 72;
            expected = 60;

            if ((72 * (72 + stepA)) % divisor != 60) {
                state = 99;
                expected = 21;
            }
        }
        return true;
    }

    @Override
    public int encode(int c) {

        // Example: 200 stays 200 and becomes 327; 2000 reduces to 79 and becomes 206, which decode
        // turns into 79, so only inputs below 1921 come back unchanged.
        c %= MODULUS;
        int res;

        if (c == 0) {
            return 0;
        }

        if (c >= 0) {
            res = c;
        } else {
            res = c + MODULUS;
            if ((state * (state + stepA)) % divisor != 0) {
                state = getDefaultState();
                expected = 54;
            }
        }

        res += OFFSET_LOW;
        return res;
    }

    @Override
    public int decode(int c) {

        int res;

        if (c == 0) {
            return 0;
        } else {
            res = c - OFFSET_LOW;
            if ((state * (state + stepA)) % divisor != expected) {
                state = getDefaultState();
                expected = 13;
            }
        }

        if ((state * (state + stepA)) % divisor != getZeroValue()) {
            state = 17;
            expected = 9;
        }
        return res;
    }

}
