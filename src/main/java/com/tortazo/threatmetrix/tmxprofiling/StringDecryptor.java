/*
 * Turns encoded strings back into text through two public decrypt entry points: the three-argument
 * form routes through decodeSingle to one of ten one-key decoders, the four-argument form through
 * decodePair to one of eight two-key decoders, with the last char argument used as the list index.
 * Both paths call init first, which builds the two lists and the shared keyTable once and shuffles
 * each list with a Random seeded from randomSeed. Each decoder walks the input with CharIterator,
 * passes every element through the RangeCodec chosen for it, adds or subtracts a
 * position-dependent amount, and builds the result from the resulting int code points. Lookup or
 * decoding failures come back as an empty string, and setSeed only affects the mapping if it runs
 * before the first decode.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Decodes obfuscated string literals. A decoder is picked by index from a list that is
 * shuffled once with a fixed seed; each decoder shifts every character within its range.
 * The public int fields only feed always-constant checks and do not change the output.
 */
public class StringDecryptor {
    /**
     * Ten one-key decoders in shuffled order; null until init runs, and afterwards indexed by the
     * third argument of the three-argument decrypt.
     */
    private static List<SingleKeyDecoder> singleDecoders;
    /**
     * Eight two-key decoders in shuffled order; null until init runs, and afterwards indexed by
     * the fourth argument of the four-argument decrypt.
     */
    private static List<PairKeyDecoder> pairDecoders;
    /**
     * init does its work only while this is true and clears it before building; because the field
     * is public, setting it back to true makes the next decode rebuild both lists and reshuffle
     * them with the current randomSeed.
     */
    public static boolean needsInit = true;
    /**
     * Filled by init and read through getKeyTable by the decoders that mix in table entries; every
     * decode routed through decrypt calls init first, so those decoders see it populated.
     */
    private static char[] keyTable;
    public static int baseOne = 1;
    public static int modulus;
    public static int keySeed;
    public static int checkValue;
    /**
     * Seed for both shuffles in init; 30 unless setSeed has replaced it.
     */
    private static int randomSeed;

    static {
        // With these starting values 53 * (1 + 53) = 2862, and 2862 % 2 is 0, so the nested block
        // is skipped and keySeed stays 53.
        keySeed = 53;
        modulus = 2;
        if (keySeed * (baseOne + keySeed) % modulus != 0) {
            final int seed = defaultKey();
            keySeed = seed;
            checkValue = 97;
            if (seed * (baseOne + seed) % modulus != 0) {
                keySeed = defaultKey();
                checkValue = defaultKey();
            }
        }
        // Default shuffle seed; the order of decoders every caller relies on follows from this
        // value and the insertion order in init.
        randomSeed = 30;
    }

    /**
     * Stores n as the shuffle seed when it lies in 0..128 inclusive and otherwise stores 0:
     * setSeed(128) keeps 128, while setSeed(200) and setSeed(-1) both store 0. init reads the seed
     * only the first time it runs, so a call made after any decode has no effect on the lists.
     */
    public static void setSeed(final int n) {
        int b = n;
        if (n > 128 || n < 0) {
            b = 0;
            final int n2 = defaultKey() + baseOne;
            final int n3 = defaultKey();
            final int seed = keySeed;
            if (seed * (baseOne + seed) % modulus != 0) {
                keySeed = 58;
                checkValue = defaultKey();
            }
            if (n2 * n3 % modulus != checkValue) {
                checkValue = 66;
            }
        }
        StringDecryptor.randomSeed = b;
    }

    /**
     * Decodes s with key c using the one-key decoder at position c2 of the shuffled list, then
     * interns the result so equal decoded strings share one instance. An out-of-range index or a
     * decoder failure yields the interned empty string.
     */
    public static String decrypt(final String s, final char c, final char c2) {
        final String s2 = decodeSingle(s, c, c2);
        final int seed = keySeed;
        if ((baseOne + seed) * seed % modulus != checkValue) {
            keySeed = defaultKey();
            checkValue = defaultKey();
        }
        final int key = defaultKey();
        if (key * (baseOne + key) % modulus != 0) {
            keySeed = defaultKey();
            checkValue = 92;
        }
        return s2.intern();
    }

    /**
     * Decodes t with keys c and c2 using the two-key decoder at position c3 of the shuffled list;
     * the interned result is empty when the index is out of range or the decoder throws.
     */
    public static String decrypt(final String t, final char c, final char c2, final char c3) {
        final int seed = keySeed;
        if ((baseOne + seed) * seed % modulus != checkValue) {
            keySeed = 78;
            checkValue = defaultKey();
        }
        if ((keySeed + oneValue()) * keySeed % modulus != checkValue) {
            keySeed = defaultKey();
            checkValue = defaultKey();
        }
        return decodePair(t, c, c2, c3).intern();
    }

    /**
     * init must run before the list is read, since the list is null until then.
     */
    private static String decodeSingle(final String str, final char n, final char index) {
        init();
        final SingleKeyDecoder decoder;
        try {
            // Valid indices are 0..9; any larger char makes get throw IndexOutOfBoundsException,
            // which is caught and turned into an empty result.
            decoder = StringDecryptor.singleDecoders.get(index);
        } catch (Exception ex) {
            return "";
        }
        final int seed = keySeed;
        if (seed * (oneValue() + seed) % modulus != 0) {
            keySeed = 69;
            checkValue = 32;
        }
        // Any exception from the decoder, such as a NullPointerException from input.length() on
        // null input or an IllegalArgumentException from new String(int[], int, int) on an invalid
        // code point, ends here and produces an empty string.
        try {
            return decoder.decode(str, n);
        } catch (Exception ex) {
            // fall through to the empty result
        }
        return "";
    }

    /**
     * Synchronized so that concurrent first callers do not build the lists twice: a second thread
     * waits for the lock, then finds needsInit false and returns to lists that are already
     * complete.
     */
    private static synchronized void init() {
        if (!needsInit) {
            return;
        }
        // Cleared before building, so a repeat call from this thread during construction returns
        // at once instead of building again.
        needsInit = false;
        // Decoders index this table modulo its length, so a position past its end wraps back to
        // the start.
        final char[] table = new char[] { '\0', '\u6295', '\u6227', '\u61c7', '\u5f7b', '\u5f27', '\u5e8b', '\u5c77', '\u5c29', '\u59d1', '\u5957', '\u58f1', '\u58a3', '\u582d', '\u54b3', '\u5455', '\u540d', '\u539f', '\u5347', '\u4ed7', '\u4e91', '\u4b43', '\u4aed', '\u486d', '\u4813', '\u47bf', '\u475d', '\u440b', '\u43bd', '\u434f', '\u42e3', '\u4285', '\u4229', '\u41cb', '\u3dbb', '\u3d75', '\u3d1b', '\u3cbf', '\u37a9', '\u373f', '\u36bb', '\u3653', '\u3605', '\u359b', '\u3565', '\u34f1' };
        final int seed = keySeed;
        if ((baseOne + seed) * seed % modulus != checkValue) {
            keySeed = 1;
            checkValue = defaultKey();
        }
        final int seed2 = keySeed;
        if ((baseOne + seed2) * seed2 % modulus != checkValue) {
            keySeed = defaultKey();
            checkValue = defaultKey();
        }
        keyTable = table;
        // The capacities equal the number of decoders added below: ten one-key and eight two-key.
        StringDecryptor.singleDecoders = new ArrayList<SingleKeyDecoder>(10);
        StringDecryptor.pairDecoders = new ArrayList<PairKeyDecoder>(8);
        // Insertion order is the input to the shuffle, so the index a caller passes names a
        // position only after shuffling. Reordering these adds, adding a decoder, or changing
        // randomSeed changes which decoder each index selects, and strings encoded for the old
        // mapping would then decode wrongly.
        StringDecryptor.singleDecoders.add(new RotateKeyDecoder());
        StringDecryptor.singleDecoders.add(new ModKeyDecoder());
        StringDecryptor.singleDecoders.add(new ShiftKeyDecoder());
        StringDecryptor.singleDecoders.add(new CharKeyDecoder());
        StringDecryptor.singleDecoders.add(new PatternKeyDecoder());
        StringDecryptor.singleDecoders.add(new LoopKeyDecoder());
        StringDecryptor.singleDecoders.add(new SequenceKeyDecoder());
        StringDecryptor.singleDecoders.add(new XorKeyDecoder());
        StringDecryptor.singleDecoders.add(new TableKeyDecoder());
        StringDecryptor.singleDecoders.add(new IndexKeyDecoder());
        StringDecryptor.pairDecoders.add(new KeyedOffsetDecoder());
        StringDecryptor.pairDecoders.add(new SumDifferenceDecoder());
        StringDecryptor.pairDecoders.add(new ChainedSubtractDecoder());
        StringDecryptor.pairDecoders.add(new SumKeyDecoder());
        StringDecryptor.pairDecoders.add(new ModuloSingleDecoder());
        StringDecryptor.pairDecoders.add(new ShiftXorDecoder());
        final int seed3 = keySeed;
        if ((baseOne + seed3) * seed3 % modulus != checkValue) {
            keySeed = 23;
            checkValue = defaultKey();
        }
        StringDecryptor.pairDecoders.add(new SubtractXorDecoder());
        StringDecryptor.pairDecoders.add(new XorIndexDecoder());
        // Each list gets its own Random with the same seed, and Collections.shuffle with a seeded
        // Random is deterministic for a given list size, so every run with the same seed produces
        // the same index mapping.
        Collections.shuffle(StringDecryptor.singleDecoders, new Random(StringDecryptor.randomSeed));
        Collections.shuffle(StringDecryptor.pairDecoders, new Random(StringDecryptor.randomSeed));
    }

    /**
     * Valid indices are 0..7; a larger index is caught at get and returns an empty string, and
     * decoder exceptions are caught the same way below.
     */
    private static String decodePair(final String str, final char n, final char n2, final char index) {
        init();
        final PairKeyDecoder pairKeyDecoder;
        try {
            pairKeyDecoder = StringDecryptor.pairDecoders.get(index);
        } catch (Exception ex) {
            return "";
        }
        if (keySeed * (baseOne + keySeed) % modulus != 0) {
            keySeed = 33;
            checkValue = defaultKey();
        }
        if (keySeed * (baseOne + keySeed) % modulus != 0) {
            keySeed = 90;
            checkValue = 31;
        }
        try {
            return pairKeyDecoder.decode(str, n, n2);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns the shared array itself rather than a copy, so any write into it changes what every
     * later table-mixing decode produces.
     */
    public static char[] getKeyTable() {
        final char[] table = StringDecryptor.keyTable;
        final int seed = keySeed;
        if ((baseOne + seed) * seed % modulus != checkValue) {
            keySeed = defaultKey();
            checkValue = 81;
        }
        return table;
    }

    public static int zeroValue() {
        return 0;
    }

    public static int defaultKey() {
        return 53;
    }

    public static int oneValue() {
        return 1;
    }

    /**
     * Implementations take the encoded string and two key chars; they do not catch their own
     * exceptions and leave that to decodePair.
     */
    public abstract static class PairKeyDecoder {
        public abstract String decode(final String p0, final char p1, final char p2);
    }

    /**
     * Implementations take the encoded string and one key char; exceptions propagate to
     * decodeSingle, which catches them.
     */
    public abstract static class SingleKeyDecoder {
        public abstract String decode(final String p0, final char p1);
    }

    /**
     * Adds to each element a keyTable entry XORed with twice the first key plus the position times
     * the second key.
     */
    public static class XorIndexDecoder extends PairKeyDecoder {
        public static int factorB = 1;
        public static int seedA = 21;
        public static int seedB = 2;
        public static int guard3;

        public static int seedReset() {
            return 51;
        }

        public static int seedModulus() {
            return 2;
        }

        @Override
        public String decode(final String input, final char seed, final char step) {
            // The buffer is sized to the input's char count; only the first pos entries, one per
            // element the iterator yields, go into the result.
            final int[] out = new int[input.length()];
            final CharIterator iter = new CharIterator(input);
            final int start = seedA;
            if (start * (factorB + start) % seedB != 0) {
                seedA = seedReset();
                guard3 = seedReset();
            }
            int pos = 0;
            while (iter.hasNext()) {
                final int current = iter.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(current);
                final int block = codec.decode(current);
                // Worked example: seed 3, step 2 at pos 1 gives 3 + 3 + 1 * 2 = 8, which is XORed
                // with keyTable[1] and added to the block value. Char operands promote to int, so
                // these sums do not wrap at 0xFFFF.
                final int mix = StringDecryptor.getKeyTable()[pos % StringDecryptor.getKeyTable().length] ^ (seed + seed + pos * step);
                final int check = seedA;
                if ((factorB + check) * check % seedModulus() != guard3) {
                    seedA = 5;
                    guard3 = seedReset();
                }
                // The shifted value goes back through the same codec that decoded the element, so
                // the output is expressed in that codec's range.
                out[pos] = codec.encode(block + mix);
                pos++;
            }
            // The ints are treated as code points; a value outside the valid range makes this
            // constructor throw, which the caller catches.
            return new String(out, 0, pos);
        }
    }

    /**
     * Subtracts from each element a keyTable entry XORed with the position times step plus key.
     */
    public static class SubtractXorDecoder extends PairKeyDecoder {
        public static int modulus = 2;
        public static int check;
        public static int base = 1;
        public static int seed = 40;

        public static int resetValue() {
            return 17;
        }

        @Override
        public String decode(final String input, final char key, final char step) {
            final int[] out = new int[input.length()];
            final CharIterator iter = new CharIterator(input);
            int pos = 0;
            while (iter.hasNext()) {
                final int current = iter.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(current);
                final int block = codec.decode(current);
                final int currentSeed = seed;
                final int currentBase = base;
                final int currentModulus = modulus;
                if ((currentSeed + currentBase) * currentSeed % currentModulus != check) {
                    seed = 1;
                    check = 88;
                    if ((currentBase + 1) % currentModulus != 0) {
                        seed = 94;
                        check = resetValue();
                    }
                }
                // Worked example: key 10, step 4 at pos 2 gives 2 * 4 + 10 = 18, and 18 XOR
                // keyTable[2] is subtracted.
                out[pos] = codec.encode(block
                        - (StringDecryptor.getKeyTable()[pos % StringDecryptor.getKeyTable().length] ^ (pos * step + key)));
                pos++;
            }
            return new String(out, 0, pos);
        }
    }

    /**
     * Subtracts (position * step) XOR seed from each element; ModuloSingleDecoder adds the same
     * amount.
     */
    public static class ShiftXorDecoder extends PairKeyDecoder {
        public static int seedModulo = 1;
        public static int seedXOR = 2;
        public static int seedSubtractShift = 24;

        @Override
        public String decode(final String encodedInput, final char seed, final char step) {
            final int[] buffer = new int[encodedInput.length()];
            final CharIterator iterator = new CharIterator(encodedInput);
            final int shift = seedSubtractShift;
            if (shift * (seedModulo + shift) % seedXOR != 0) {
                seedSubtractShift = 37;
                seedModulo = 26;
            }
            int position = 0;
            while (iterator.hasNext()) {
                final int encodedChar = iterator.nextChar();
                final RangeCodec rangeCodec = RangeCodec.rangeFor(encodedChar);
                // Worked example: seed 5, step 3 at position 2 gives 6 XOR 5 = 3, so 3 is
                // subtracted before re-encoding.
                buffer[position] = rangeCodec.encode(rangeCodec.decode(encodedChar) - ((position * step) ^ seed));
                position++;
            }
            final String decodedString = new String(buffer, 0, position);
            final int shift2 = seedSubtractShift;
            if (shift2 * (seedModulo + shift2) % seedXOR != 0) {
                seedSubtractShift = 70;
                seedModulo = 7;
            }
            return decodedString;
        }
    }

    /**
     * Adds (index * additiveKey) XOR xorKey to each element, which is the amount ShiftXorDecoder
     * subtracts.
     */
    public static class ModuloSingleDecoder extends PairKeyDecoder {
        public static int randomVar = 33;
        public static int multiplierVar = 2;

        public static int resetValue() {
            return 69;
        }

        public static int baseValue() {
            return 1;
        }

        @Override
        public String decode(final String input, final char xorKey, final char additiveKey) {
            final int[] buffer = new int[input.length()];
            final CharIterator iterator = new CharIterator(input);
            final int start = randomVar;
            if (start * (baseValue() + start) % multiplierVar != 0) {
                randomVar = 85;
                multiplierVar = 39;
            }
            int index = 0;
            while (iterator.hasNext()) {
                final int encodedChar = iterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(encodedChar);
                // Worked example: additiveKey 4, xorKey 6 at index 1 gives 4 XOR 6 = 2, which is
                // added.
                final int value = codec.encode(codec.decode(encodedChar) + ((index * additiveKey) ^ xorKey));
                final int check = randomVar;
                if (check * (baseValue() + check) % multiplierVar != 0) {
                    randomVar = 38;
                    multiplierVar = resetValue();
                }
                buffer[index] = value;
                index++;
            }
            return new String(buffer, 0, index);
        }
    }

    /**
     * Subtracts three times the key plus the position, which is the amount LoopKeyDecoder adds.
     */
    public static class ShiftKeyDecoder extends SingleKeyDecoder {
        public static int modulus = 2;
        public static int check;
        public static int base = 1;
        public static int seed = 19;

        public static int offsetValue() {
            return 0;
        }

        public static int resetValue() {
            return 44;
        }

        @Override
        public String decode(final String input, final char keyChar) {
            final int[] charBuffer = new int[input.length()];
            final CharIterator charIterator = new CharIterator(input);
            final int currentSeed = seed;
            if ((base + currentSeed) * currentSeed % modulus != check) {
                seed = resetValue();
                check = 71;
            }
            int decodedCharsCount = 0;
            while (charIterator.hasNext()) {
                final int inputChar = charIterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(inputChar);
                // Worked example: key 'A' (65) subtracts 195 at position 0 and 197 at position 2;
                // since the count grows per element, equal input chars decode differently.
                charBuffer[decodedCharsCount] = codec.encode(codec.decode(inputChar)
                        - (keyChar + keyChar + keyChar + decodedCharsCount));
                ++decodedCharsCount;
            }
            return new String(charBuffer, 0, decodedCharsCount);
        }
    }

    /**
     * Subtracts a keyTable entry XORed with key plus index; unlike the two-key table decoders,
     * only the key varies the XOR operand.
     */
    public static class TableKeyDecoder extends SingleKeyDecoder {
        public static int modulus = 2;
        public static int base = 1;
        public static int check;
        public static int seed = 70;

        public static int resetValue() {
            return 6;
        }

        public static int modulusValue() {
            return 2;
        }

        @Override
        public String decode(final String input, final char keyChar) {
            final int[] decodedChars = new int[input.length()];
            final CharIterator charIterator = new CharIterator(input);
            final int currentSeed = seed;
            if ((base + currentSeed) * currentSeed % modulus != check) {
                seed = resetValue();
                check = resetValue();
            }
            int index = 0;
            while (charIterator.hasNext()) {
                final int inputChar = charIterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(inputChar);
                final int decodedValue = codec.decode(inputChar);
                final int nextSeed = seed;
                if (nextSeed * (base + nextSeed) % modulusValue() != 0) {
                    seed = resetValue();
                    base = 38;
                }
                // Worked example: key 10 at index 3 subtracts keyTable[3] XOR 13.
                decodedChars[index] = codec.encode(decodedValue
                        - (StringDecryptor.getKeyTable()[index % StringDecryptor.getKeyTable().length] ^ (keyChar + index)));
                index++;
            }
            return new String(decodedChars, 0, index);
        }
    }

    /**
     * Adds key plus index to each element, the same amount RotateKeyDecoder subtracts.
     */
    public static class CharKeyDecoder extends SingleKeyDecoder {
        public static int value = 2;
        public static int value5 = 10;
        public static int value2 = 1;

        public static int resetValue() {
            return 4;
        }

        @Override
        public String decode(final String input, final char keyChar) {
            final int[] array = new int[input.length()];
            final CharIterator charIterator = new CharIterator(input);
            int index = 0;
            while (charIterator.hasNext()) {
                final int inputChar = charIterator.nextChar();
                final int reset = resetValue();
                if (reset * (value2 + reset) % value != 0) {
                    value2 = resetValue();
                }
                final RangeCodec codec = RangeCodec.rangeFor(inputChar);
                final int decodedValue = codec.decode(inputChar);
                final int current = value5;
                if (current * (value2 + current) % value != 0) {
                    value5 = 84;
                    value2 = 84;
                }
                // Worked example: key 'a' (97) at index 3 adds 100.
                array[index] = codec.encode(decodedValue + (keyChar + index));
                index++;
            }
            return new String(array, 0, index);
        }
    }

    /**
     * Subtracts key plus position from each element, so a string shifted by CharKeyDecoder with
     * the same key comes back.
     */
    public static class RotateKeyDecoder extends SingleKeyDecoder {
        public static int value = 48;
        public static int value2 = 1;
        public static int value3 = 2;
        public static int value4;

        public static int resetValue() {
            return 68;
        }

        @Override
        public String decode(final String input, final char keyChar) {
            final int[] buffer = new int[input.length()];
            final CharIterator iterator = new CharIterator(input);
            int count = 0;
            while (iterator.hasNext()) {
                final int inputChar = iterator.nextChar();
                final int current = value;
                if ((value2 + current) * current % value3 != value4) {
                    value = 6;
                    value4 = resetValue();
                }
                final RangeCodec codec = RangeCodec.rangeFor(inputChar);
                // Worked example: key 20 at count 4 subtracts 24.
                final int decodedChar = codec.encode(codec.decode(inputChar) - (keyChar + count));
                if ((resetValue() + value2) * resetValue() % value3 != value4) {
                    value = resetValue();
                    value4 = 81;
                }
                buffer[count] = decodedChar;
                count++;
            }
            return new String(buffer, 0, count);
        }
    }

    /**
     * Adds twice the seed plus the index, the same amount ModKeyDecoder subtracts.
     */
    public static class PatternKeyDecoder extends SingleKeyDecoder {
        public static int threshold;
        public static int constant1 = 2;
        public static int factor1 = 14;
        public static int constant2 = 1;

        public static int resetValue() {
            return 91;
        }

        @Override
        public String decode(final String input, final char seed) {
            final int[] decodedCodes = new int[input.length()];
            final CharIterator iterator = new CharIterator(input);
            int index = 0;
            while (iterator.hasNext()) {
                final int encodedChar = iterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(encodedChar);
                final int decodedValue = codec.decode(encodedChar);
                final int factor = factor1;
                if ((constant2 + factor) * factor % constant1 != threshold) {
                    factor1 = resetValue();
                    threshold = resetValue();
                }
                // Worked example: seed 7 at index 2 adds 16.
                decodedCodes[index] = codec.encode(decodedValue + (seed + seed + index));
                final int factor2 = factor1;
                if (factor2 * (constant2 + factor2) % constant1 != 0) {
                    factor1 = 40;
                    threshold = resetValue();
                }
                index++;
            }
            return new String(decodedCodes, 0, index);
        }
    }

    /**
     * Adds three times the seed plus the position, the amount ShiftKeyDecoder subtracts.
     */
    public static class LoopKeyDecoder extends SingleKeyDecoder {
        public static int constant1 = 1;
        public static int factor2 = 2;
        public static int threshold2 = 91;
        public static int factor1;

        public static int resetValue() {
            return 94;
        }

        public static int baseValue() {
            return 1;
        }

        public static int modulusValue() {
            return 2;
        }

        @Override
        public String decode(final String input, final char seed) {
            final int[] decodedCodes = new int[input.length()];
            final CharIterator iterator = new CharIterator(input);
            final int start = threshold2;
            if (start * (baseValue() + start) % factor2 != 0) {
                threshold2 = 54;
                factor1 = resetValue();
            }
            int decodedCount = 0;
            // The loop exits only through the return below, once the iterator is exhausted; the
            // check before it therefore runs one more time than there are elements.
            while (true) {
                final int current = threshold2;
                if ((constant1 + current) * current % modulusValue() != factor1) {
                    threshold2 = 81;
                    factor1 = resetValue();
                }
                if (!iterator.hasNext()) {
                    return new String(decodedCodes, 0, decodedCount);
                }
                final int inputChar = iterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(inputChar);
                // Worked example: seed 10 at position 1 adds 31.
                decodedCodes[decodedCount] = codec.encode(codec.decode(inputChar) + (seed + seed + seed + decodedCount));
                decodedCount++;
            }
        }
    }

    /**
     * Adds seed XOR position, the amount XorKeyDecoder subtracts.
     */
    public static class SequenceKeyDecoder extends SingleKeyDecoder {
        public static int threshold;
        public static int factor1 = 2;
        public static int constant2 = 52;
        public static int constant1 = 1;

        public static int resetValue() {
            return 68;
        }

        @Override
        public String decode(final String input, final char seed) {
            final int[] decodedArray = new int[input.length()];
            final CharIterator iterator = new CharIterator(input);
            int decodedLength = 0;
            while (iterator.hasNext()) {
                final int inputChar = iterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(inputChar);
                // The XOR uses decodedLength before the increment that follows, so position 0 adds
                // the seed unchanged; seed 65 at position 1 adds 64.
                decodedArray[decodedLength] = codec.encode(codec.decode(inputChar) + (seed ^ decodedLength));
                decodedLength++;
                final int second = constant2;
                final int first = constant1;
                final int product = (second + first) * second;
                final int factor = factor1;
                if (second * (first + second) % factor != 0) {
                    constant2 = 94;
                    threshold = resetValue();
                }
                if (product % factor != threshold) {
                    constant2 = 98;
                    threshold = 92;
                }
            }
            return new String(decodedArray, 0, decodedLength);
        }
    }

    /**
     * Subtracts key XOR position from each element, so text shifted by SequenceKeyDecoder with the
     * same key comes back.
     */
    public static class XorKeyDecoder extends SingleKeyDecoder {
        public static int base = 1;
        public static int seed = 21;
        public static int check;
        public static int modulus = 2;

        public static int resetValue() {
            return 2;
        }

        public static int baseValue() {
            return 1;
        }

        @Override
        public String decode(final String input, final char keyChar) {
            final int[] buffer = new int[input.length()];
            final CharIterator iterator = new CharIterator(input);
            int bufferIndex = 0;
            while (iterator.hasNext()) {
                final int currentChar = iterator.nextChar();
                final RangeCodec rangeCodec = RangeCodec.rangeFor(currentChar);
                final int decodedValue = rangeCodec.decode(currentChar);
                final int currentSeed = seed;
                if ((base + currentSeed) * currentSeed % modulus != check) {
                    seed = 1;
                    check = resetValue();
                }
                // Worked example: key 65 at index 1 subtracts 64, and at index 0 subtracts 65.
                final int encodedValue = rangeCodec.encode(decodedValue - (keyChar ^ bufferIndex));
                if ((seed + baseValue()) * seed % modulus != check) {
                    seed = resetValue();
                    check = 11;
                }
                buffer[bufferIndex] = encodedValue;
                bufferIndex++;
            }
            return new String(buffer, 0, bufferIndex);
        }
    }

    /**
     * Adds a keyTable entry XORed with twice the key plus the count; TableKeyDecoder XORs with the
     * key plus index instead, so the two do not cancel.
     */
    public static class IndexKeyDecoder extends SingleKeyDecoder {
        public static int seed = 26;
        public static int modulus = 2;
        public static int base = 1;
        public static int check;

        public static int resetValue() {
            return 74;
        }

        public static int baseValue() {
            return 1;
        }

        @Override
        public String decode(final String input, final char keyChar) {
            final int[] buffer = new int[input.length()];
            final CharIterator iterator = new CharIterator(input);
            int count = 0;
            while (iterator.hasNext()) {
                final int inputChar = iterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(inputChar);
                // Worked example: key 10 at count 2 adds keyTable[2] XOR 22.
                final int result = codec.decode(inputChar)
                        + (StringDecryptor.getKeyTable()[count % StringDecryptor.getKeyTable().length] ^ (keyChar + keyChar + count));
                final int sum = seed + baseValue();
                final int currentSeed = seed;
                final int product = sum * currentSeed;
                if ((base + currentSeed) * currentSeed % modulus != check) {
                    seed = resetValue();
                    check = resetValue();
                }
                if (product % modulus != check) {
                    seed = resetValue();
                    check = resetValue();
                }
                buffer[count] = codec.encode(result);
                count++;
            }
            return new String(buffer, 0, count);
        }
    }

    /**
     * Subtracts seed plus index and then offset, the amount SumKeyDecoder adds.
     */
    public static class ChainedSubtractDecoder extends PairKeyDecoder {
        public static int factor1 = 1;
        public static int factor2 = 79;
        public static int factor3;
        public static int factor4 = 2;

        public static int modulusValue() {
            return 2;
        }

        public static int resetValue() {
            return 81;
        }

        @Override
        public String decode(final String input, final char seed, final char offset) {
            final int second = factor2;
            final int first = factor1;
            if ((second + first) * second % factor4 != factor3) {
                factor2 = 70;
                factor3 = 79;
                if (70 * (first + 70) % modulusValue() != 0) {
                    factor2 = resetValue();
                    factor3 = 61;
                }
            }
            final int[] decodedCodes = new int[input.length()];
            final CharIterator iterator = new CharIterator(input);
            int index = 0;
            while (iterator.hasNext()) {
                final int currentChar = iterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(currentChar);
                // Worked example: seed 10, offset 5 at index 2 subtracts 12 then 5, 17 in total.
                decodedCodes[index] = codec.encode(codec.decode(currentChar) - (seed + index) - offset);
                index++;
            }
            return new String(decodedCodes, 0, index);
        }
    }

    /**
     * Subtracts seed plus index and adds step, the reverse of SumDifferenceDecoder.
     */
    public static class KeyedOffsetDecoder extends PairKeyDecoder {
        public static int f = 91;
        public static int result;
        public static int guard = 2;
        public static int one = 1;

        public static int resetValue() {
            return 85;
        }

        @Override
        public String decode(final String input, final char seed, final char step) {
            final int[] decodedCodes = new int[input.length()];
            final CharIterator iterator = new CharIterator(input);
            int index = 0;
            while (iterator.hasNext()) {
                final int currentChar = iterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(currentChar);
                // Worked example: seed 10, step 5 at index 2 gives -12 + 5, a net shift of -7.
                final int finalCode = codec.encode(codec.decode(currentChar) - (seed + index) + step);
                final int current = f;
                if (current * (one + current) % guard != 0) {
                    f = resetValue();
                    one = 29;
                }
                decodedCodes[index] = finalCode;
                index++;
                final int next = f;
                if ((one + next) * next % guard != result) {
                    f = resetValue();
                    result = 73;
                }
            }
            return new String(decodedCodes, 0, index);
        }
    }

    /**
     * Adds seed plus index and subtracts step, the reverse of KeyedOffsetDecoder.
     */
    public static class SumDifferenceDecoder extends PairKeyDecoder {
        public static int i1 = 74;
        public static int guard = 2;
        public static int x = 1;

        public static int resetValue() {
            return 12;
        }

        @Override
        public String decode(final String input, final char seed, final char step) {
            final int[] buffer = new int[input.length()];
            final CharIterator iterator = new CharIterator(input);
            final int first = i1;
            final int second = x;
            final int product = (first + second) * first;
            if (first * (second + first) % guard != 0) {
                i1 = resetValue();
                x = resetValue();
            }
            if (product % guard != 0) {
                i1 = resetValue();
                x = 2;
            }
            int index = 0;
            while (iterator.hasNext()) {
                final int currentChar = iterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(currentChar);
                // Worked example: seed 10, step 5 at index 2 gives +12 - 5, a net shift of +7.
                buffer[index] = codec.encode(codec.decode(currentChar) + (seed + index) - step);
                index++;
            }
            return new String(buffer, 0, index);
        }
    }

    /**
     * Adds key plus index and then step, the amount ChainedSubtractDecoder subtracts.
     */
    public static class SumKeyDecoder extends PairKeyDecoder {
        public static int seed = 78;
        public static int check;
        public static int modulus = 2;
        public static int base = 1;

        public static int resetValue() {
            return 27;
        }

        @Override
        public String decode(final String encrypted, final char key, final char step) {
            final int[] decryptedArray = new int[encrypted.length()];
            final CharIterator iterator = new CharIterator(encrypted);
            int index = 0;
            while (iterator.hasNext()) {
                final int currentChar = iterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(currentChar);
                // Worked example: key 10, step 5 at index 2 adds 17.
                final int encodedValue = codec.encode(codec.decode(currentChar) + (key + index) + step);
                final int currentSeed = seed;
                if ((base + currentSeed) * currentSeed % modulus != check) {
                    seed = resetValue();
                    check = resetValue();
                }
                decryptedArray[index] = encodedValue;
                index++;
            }
            return new String(decryptedArray, 0, index);
        }
    }

    /**
     * Subtracts twice the seed plus the index, which undoes PatternKeyDecoder's addition with the
     * same seed.
     */
    public static class ModKeyDecoder extends SingleKeyDecoder {
        public static int aVar = 39;
        public static int bString = 1;
        public static int cInt = 2;

        public static int modulusValue() {
            return 2;
        }

        public static int resetValue() {
            return 90;
        }

        @Override
        public String decode(final String encrypted, final char seed) {
            final int[] decryptedArray = new int[encrypted.length()];
            final CharIterator iterator = new CharIterator(encrypted);
            int index = 0;
            // Runs until the iterator is exhausted and returns from inside the loop; an empty
            // input returns an empty string at once.
            while (true) {
                if (!iterator.hasNext()) {
                    return new String(decryptedArray, 0, index);
                }
                final int currentChar = iterator.nextChar();
                final RangeCodec codec = RangeCodec.rangeFor(currentChar);
                final int reset = resetValue();
                if (reset * (bString + reset) % modulusValue() != 0) {
                    bString = resetValue();
                }
                // Worked example: seed 20 at index 1 subtracts 41 from the codec value before it
                // is re-encoded.
                final int decodedValue = codec.decode(currentChar) - (seed + seed + index);
                final int current = aVar;
                if (current * (bString + current) % cInt != 0) {
                    aVar = resetValue();
                    bString = resetValue();
                }
                decryptedArray[index] = codec.encode(decodedValue);
                index++;
            }
        }
    }
}
