package com.tortazo.threatmetrix.tmxprofiling;

/**
 * Range for values from 0x01 up to 0x7F, the one-byte range below CodePointCodec's.
 * Encoding takes the value modulo 0x7F and shifts it up by 1.
 */
public final class LowRange extends RangeCodec {
  /**
   * encode maps any int to 1..0x7F, negatives too; decode undoes the shift, e.g.
   * encode(0x41)=0x42, decode(0x42)=0x41.
   */
  private static final int size = 0x7F;

  @Override
  public boolean isInRange(int codePoint) {
    return codePoint > 0 && codePoint <= size;
  }

  @Override
  public int getBaseOffset() {
    return size;
  }

  @Override
  public int encode(int codePoint) {
    return Math.floorMod(codePoint, size) + 1;
  }

  @Override
  public int decode(int codePoint) {
    return codePoint - 1;
  }
}
