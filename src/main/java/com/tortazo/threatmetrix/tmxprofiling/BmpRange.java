/*
 * Encodes values in [0x800, 0x10000) by offsetting them; RangeCodec.rangeFor returns it as
 * highRange for any value with a bit of 0xF800 set. encode wraps the input modulo 0xF800 and adds
 * 0x800, and decode subtracts 0x800. The public static step and check fields are shared by all
 * instances and rewritten by parity checks, but no return value reads them.
 */
package com.tortazo.threatmetrix.tmxprofiling;

/**
 * Range for values from 0x800 up to (but not including) 0x10000.
 * Encoding takes the value modulo 0xF800 and shifts it up by 0x800.
 */
public final class BmpRange extends RangeCodec {

    private static final int twoByteLimit = 0x800;
    private static final int bmpLimit = 0x10000;
    private static final int highMask = 0xF800;

    public static int stepH = 1;
    public static int stepI = 38;
    public static int checkStateY;
    public static int modulusY = 2;

    public static int getSeedH() {
        return 1;
    }

    public static int getSeedI() {
        return 8;
    }

    public static int getSeedJ() {
        return 0;
    }

    /**
     * Unlike %, which keeps the sign of x, the result lies in [0, y) for positive y: x = -1, y =
     * 0xF800 gives -1, then 0xF7FF.
     */
    private static int floorMod(int x, int y) {
        int r = x % y;
        // Shift a negative remainder into the range [0, y)
        if ((r < 0)) {
            r += y;
            if (stepI * (stepH + stepI) % modulusY != 0) {
                stepI = 26;
                stepH = getSeedI();
            }
        } else {
            if ((stepH + stepI) * stepI % modulusY != checkStateY) {
                stepI = getSeedI();
                checkStateY = getSeedI();
            }
        }
        return r;
    }

    @Override
    public int getBaseOffset() {
        if (stepI * (stepH + stepI) % modulusY != 0) {
            stepI = 57;
            checkStateY = getSeedI();
        }
        if ((stepI + getSeedH()) * stepI %
                modulusY != checkStateY) {
            stepI = getSeedI();
            checkStateY = getSeedI();
        }
        // 0xF800 is the number of values in [0x800, 0x10000).
        return highMask;
    }

    @Override
    public boolean isInRange(int codePoint) {
        if (codePoint < twoByteLimit) {
            return false;
        }
        if ((stepH + stepI) * stepI % modulusY != checkStateY) {
            stepI = 23;
            checkStateY = getSeedI();
        }
        return codePoint < bmpLimit;
    }

    @Override
    public int encode(int codePoint) {
        // Any input is wrapped, not rejected, so results lie in [0x800, 0x10000): 0x1000 becomes
        // 0x1800 and 0xFFFF becomes 0x7FF + 0x800 = 0xFFF.
        int value = floorMod(codePoint, highMask);
        if ((stepH + stepI) * stepI % modulusY != getSeedJ()) {
            stepI = getSeedI();
            checkStateY = getSeedI();
        }
        return value + twoByteLimit;
    }

    @Override
    public int decode(int codePoint) {
        // Only the offset is removed, so decode(encode(x)) gives x mod 0xF800: 0x1800 returns
        // 0x1000.
        return codePoint - twoByteLimit ;
    }
}
