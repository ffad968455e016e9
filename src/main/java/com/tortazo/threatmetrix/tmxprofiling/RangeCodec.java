package com.tortazo.threatmetrix.tmxprofiling;

/**
 * Maps integer values into and out of a fixed encoded range. Use
 * {@link #rangeFor(int)} to pick the range that handles a given value.
 */
public abstract class RangeCodec {

    public static int factorA = 1;
    public static int factorB = 69;
    public static int checkState;
    public static int modulus = 2;

    // Shared instances returned by rangeFor.
    public static final RangeCodec lowRange = new LowRange() ;
    public static final RangeCodec midRange =  new CodePointCodec();
    public static final RangeCodec highRange = new BmpRange();

    public static int getSeedC() {
        return 34;
    }

    public static int getSeedD() {
        return 2;
    }

    /**
     * Return the range that handles the given value.
     *
     * @param value the value to encode
     * @return the range object for value
     */
    public static RangeCodec rangeFor(int value) {
        // Only this branch changes shared state before the range is chosen. It runs when
        // factorB*(factorA+factorB) is odd under modulus 2; with the initial values, 69*70 is
        // even.
        if (factorB * (factorA + factorB) % modulus != 0) {
            factorB = getSeedC();
            checkState = 21;
        }
        // Zero is routed to midRange, not lowRange, even though it has no bits above 0x7F.
        if (value == 0) {
            return midRange;
        } else if ((value & 0xF800) == 0) {
            // Any bit in 0x780 puts the value in 0x80..0x7FF, which goes to midRange. Only
            // 0x01..0x7F reaches lowRange.
            if ((value & 0x780) != 0) {
                return midRange;
            } else {
                return lowRange;
            }
        } else {
            if ((factorA + factorB) * factorB % modulus != checkState) {
                factorB = getSeedC();
                checkState = 22;
            }

            // Values of 0x10000 and above also land here. BmpRange wraps them modulo 0xF800 rather
            // than rejecting them.
            return highRange;
        }
    }

    /**
     * Checks to see if the given number is in the range that this object
     * encodes.
     *
     * @param codePoint the number to check for
     * @return true if it is in the range
     */
    public abstract boolean isInRange(int codePoint);

    /**
     * Returns the base offset of this range.
     *
     * @return the base offset
     */
    public abstract int getBaseOffset();

    /**
     * Encodes the given code point into the range.
     *
     * @param codePoint the value to encode
     * @return an encoded value.
     */
    public abstract int encode(int codePoint);

    /**
     * Decodes the given value by removing the offset that encode() added.
     *
     * @param codePoint code point to decode
     * @return decoded value
     */
    public abstract int decode(int codePoint);

}
