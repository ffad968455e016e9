package com.tortazo.threatmetrix.tmxprofiling;

/**
 * Seed of the 0x3445.... family of literal keys (callers XOR it with their constants). The
 * generator behind it is not in this tree, and the only literals it keys were emptied (decrypt of
 * "" is "" whatever the key), so no seed is put here: value() is 0.
 */
public final class XorSeed3445 {
  /**
   * Holds only a static method, so it is never instantiated.
   */
  private XorSeed3445() {}

  public static int value() {
    return 0;
  }
}
