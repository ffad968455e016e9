/*
 * Produces a 32-bit seed from a 16-slot xorshift-style generator held entirely in static fields.
 * Each nextState call mixes the slot at slotIndex with the following slot, writes the result into
 * that following slot, moves slotIndex onto it and returns the new value times a fixed multiplier.
 * getSeedInt runs ten such steps once, caches the last result and returns its low 32 bits from
 * then on, so every call in the process sees the same seed.
 */
package com.tortazo.threatmetrix.tmxprofiling;

public class SeedGenerator {

    /**
     * Initial generator state; the slots change with each nextState call, so these values hold
     * only until the first step.
     */
    public static long stateSlot0 = 7138839466730704826L;
    public static long stateSlot1 = 5713318542257876081L;
    public static long stateSlot2 = -5785105134081188527L;
    public static long stateSlot3 = 8407573983278246850L;
    public static long stateSlot4 = 197034687328475289L;
    public static long stateSlot5 = -4165371887469015849L;
    public static long stateSlot6 = 5637352283381810793L;
    public static long stateSlot7 = 3426644579190679621L;
    public static long stateSlot8 = 6081676219833965155L;
    public static long stateSlot9 = -4886082042791473837L;
    public static long stateSlot10 = 5412486279766609548L;
    public static long stateSlot11 = -5971374213188389464L;
    public static long stateSlot12 = 3517489931144011806L;
    public static long stateSlot13 = -6819392403258802107L;
    public static long stateSlot14 = 5463333743777973661L;
    public static long stateSlot15 = -1247915016091359308L;
    public static int slotIndex = 0;

    /**
     * An index outside 0..15 returns 0 rather than throwing; nextState masks its index so it stays
     * in range.
     */
    public static long getSlot(int index) {

        switch (index) {
            case 0:
                return stateSlot0;
            case 1:
                return stateSlot1;
            case 2:
                return stateSlot2;
            case 3:
                return stateSlot3;
            case 4:
                return stateSlot4;
            case 5:
                return stateSlot5;
            case 6:
                return stateSlot6;
            case 7:
                return stateSlot7;
            case 8:
                return stateSlot8;
            case 9:
                return stateSlot9;
            case 10:
                return stateSlot10;
            case 11:
                return stateSlot11;
            case 12:
                return stateSlot12;
            case 13:
                return stateSlot13;
            case 14:
                return stateSlot14;
            case 15:
                return stateSlot15;
            default:
                return 0L;
        }
    }

    /**
     * Writes to an index outside 0..15 are dropped.
     */
    public static void setSlot(int index, long l) {

        switch (index) {
            case 0:
                stateSlot0 = l;
                break;
            case 1:
                stateSlot1 = l;
                break;
            case 2:
                stateSlot2 = l;
                break;
            case 3:
                stateSlot3 = l;
                break;
            case 4:
                stateSlot4 = l;
                break;
            case 5:
                stateSlot5 = l;
                break;
            case 6:
                stateSlot6 = l;
                break;
            case 7:
                stateSlot7 = l;
                break;
            case 8:
                stateSlot8 = l;
                break;
            case 9:
                stateSlot9 = l;
                break;
            case 10:
                stateSlot10 = l;
                break;
            case 11:
                stateSlot11 = l;
                break;
            case 12:
                stateSlot12 = l;
                break;
            case 13:
                stateSlot13 = l;
                break;
            case 14:
                stateSlot14 = l;
                break;
            case 15:
                stateSlot15 = l;
                break;
            default:
                break;
        }
    }

    // Xorshift step over the 16 state slots, advancing to the next slot
    public static long nextState() {
        long value;
        long stateA = getSlot(slotIndex);
        // Wraps with & 15, so slot 15 is followed by slot 0.
        int slotIndexB = (slotIndex + 1) & 15;
        slotIndex = slotIndexB;
        long stateB = getSlot(slotIndexB);
        // The >> shifts here are signed, so the sign bit is copied into the vacated high bits.
        value = stateB ^ (stateB << 31);
        // New value = s0 ^ (s0 >> 30) ^ t ^ (t >> 11), where s0 is the current slot and t is the
        // next slot xored with itself shifted left 31.
        setSlot(slotIndexB, (stateA >> 30) ^ ((value >> 11) ^ (value ^ stateA)));
        return getSlot(slotIndex) * 1181783497276652981L;
    }

    public static int getSeedInt() {

        // The flag is tested without the lock and again inside it, so only one thread runs the ten
        // warm-up steps.
        if (!seeded) {
            synchronized (lock) {
                if (!seeded) {
                    for (long index = 0; index < 0xAL; index++) {
                        cachedSeed = nextState();
                    }
                    seeded = true;
                }
            }
        }
        // The cast keeps the low 32 bits; for a cached value of 0x1_0000_0005 the seed is 5.
        @SuppressWarnings("NumericCastThatLosesPrecision") int seed = (int) cachedSeed;
        return seed;
    }

    public static boolean seeded = false;

    public static long cachedSeed = 0x010L;

    public static Object lock = new Object();

}
