/*
 * Encodes values in [0x10000, 0x110000) by offsetting them. encode wraps the input into [0,
 * 0x100000) and adds 0x10000, and decode subtracts 0x10000. The public static factorX, stepX and
 * checkStateX fields are shared by every instance and rewritten by parity checks, but no return
 * value depends on them, so calls can come in any order.
 */
package com.tortazo.threatmetrix.tmxprofiling;

/**
 * Range for values from 0x10000 up to (but not including) 0x110000.
 * Encoding takes the value modulo 0x100000 and shifts it up by 0x10000.
 */
public final class SupplementaryRange extends RangeCodec {

    private static final int bmpSize = 0x10000;
    private static final int planeSize = 0x100000;
    private static final int maxCodePoint = 0x110000;

    public static int factorX = 63;
    public static int checkStateX;
    public static int modulusX = 2;
    public static int stepX = 1;


    @Override
    public int getBaseOffset() {
        if (factorX * (stepX + factorX) % modulusX == 0) {
            // Both exits return 0x100000, the number of values in [0x10000, 0x110000); the parity
            // test only decides whether the shared fields are reassigned first.
            return planeSize;
        }
        factorX = 99;
        if ((factorX + getSeedG()) * factorX %
                modulusX != checkStateX) {
            factorX = 82;
            checkStateX = 17;
        }

        stepX = getSeedF();
        return planeSize;
    }

    public static int getSeedF() {
        return 38;
    }

    public static int getSeedG() {
        return 1;
    }

    @Override
    public boolean isInRange(int codePoint) {
        if (codePoint < bmpSize) {
            return false;
        }
        boolean result = codePoint < maxCodePoint;
        if (result) {
            // Both checks use the values read before either update.
            int mixed = (factorX + stepX) * factorX;
            if (mixed % modulusX != checkStateX) {
                factorX = 48;
                checkStateX = 30;
            }
            if (mixed % modulusX != 0) {
                factorX = 30;
                checkStateX = 5;
            }
        }
        return result;
    }

    @Override
    public int encode(int codePoint) {
        // Java % keeps the dividend's sign, so a negative input leaves a negative remainder that
        // the step below shifts into [0, 0x100000).
        int value = codePoint % planeSize;
        if ((factorX + stepX) * factorX % modulusX != checkStateX) {
            factorX = 34;
            checkStateX = 44;
        }
        if (value < 0) {
            value += planeSize;
            if (factorX * (stepX + factorX) % modulusX != 0) {
                factorX = getSeedF();
                checkStateX = getSeedF();
            }
        }
        // 0x10000 becomes 0x20000, while 0x10FFFF wraps to 0xFFFF and becomes 0x1FFFF.
        return value + bmpSize;
    }

    @Override
    public int decode(int codePoint) {
        if (factorX * (stepX + factorX) % getSeedE() != 0) {
            factorX = getSeedF();
            checkStateX = getSeedF();
            if (factorX * (stepX + factorX) % modulusX !=
                    checkStateX) {
                factorX = 84;
                checkStateX = getSeedF();
            }
        }
        // Only the offset is removed, so decode(encode(x)) gives x mod 0x100000 for non-negative
        // x: 0x20000 returns 0x10000.
        return codePoint - bmpSize;
    }

    public static int getSeedE() {
        return 2;
    }
}
