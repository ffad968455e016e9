package pixy.util;

/**
 * Utility class
 *
 */
public class a_2 {

    /**
     * Copy a range of the byte array
     *
     * @param data the data
     * @param from the from index (inclusive)
     * @param count the number of bytes to copy
     * @return the byte range
     */
    public static byte[] a(byte[] data, int from, int count) {
        // When the range covers the whole array, the same array is returned, not a copy, so writes
        // to the result change the input.
        if (from == 0 && count == data.length) return data;
        // A zero-length range that starts at data.length is rejected even though it is empty.
        if (from < 0 || from >= data.length || from + count > data.length)
            throw new IllegalArgumentException("Copy range out of array bounds");

        byte[] b = new byte[count];
        System.arraycopy(data, from, b, 0, count);
        return b;
    }
}
