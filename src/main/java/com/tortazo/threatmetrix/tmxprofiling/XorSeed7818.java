package com.tortazo.threatmetrix.tmxprofiling;

/**
 * Seed of the 0x7818.... family of literal keys (callers XOR it with their constants). The
 * generator behind it is not in this tree, and the only literals it keys were emptied (decrypt of
 * "" is "" whatever the key), so no seed is put here: value() is 0.
 */
public final class XorSeed7818 {
  /**
   * Holds only a static method, so it is never instantiated.
   */
  private XorSeed7818() {}

  public static int value() {
    return 0;
  }
}
