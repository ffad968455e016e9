/*
 * Converts between an array of byte blocks and one flat byte array, and offers small array helpers
 * for prefix lookup and typed concatenation. serialize and deserialize share one layout: a 4-byte
 * big-endian block count, then each block as a 4-byte length followed by its bytes. This means the
 * output of one is the input of the other.
 */
package com.drateria.sdk.model.help;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.security.InvalidParameterException;

public class ArrayHelper {
  private static final String EMPTY_STRING = "";

  /**
   * Reads the count, then that many length-prefixed blocks. Input that ends early makes readInt or
   * readFully throw EOFException.
   */
  public static byte[][] deserialize(byte[] array) throws IOException {
    DataInputStream input = new DataInputStream(new ByteArrayInputStream(array));
    byte[][] blocks;

    int size = input.readInt();
    blocks = new byte[size][];

    if (size > 0) {
      for (int i = 0; i < size; ++i) {
        int blockLenSize = input.readInt();
        byte[] blockVal = new byte[blockLenSize];

        input.readFully(blockVal);
        blocks[i] = blockVal;
      }
    }

    return blocks;
  }

  /**
   * Scans values in order and returns the first entry that begins with prefix, or null when none
   * does. A null or empty prefix is rejected before the scan.
   */
  public static String findFirstPrefixInStrArr(String prefix, String[] values) {
    if (prefix == null || EMPTY_STRING.equals(prefix)) {
      throw new IllegalArgumentException("Invalid prefix " + prefix);
    }

    for (String value : values) {
      if (value.startsWith(prefix)) {
        return value;
      }
    }

    return null;
  }

  public static <T> T[] merge(T[] a, T[] b) {
    int aLen = a.length;
    int bLen = b.length;

    // The result takes the runtime component type of a, so every element of b must fit that type.
    @SuppressWarnings("unchecked")
    T[] c = (T[]) Array.newInstance(a.getClass().getComponentType(), aLen + bLen);

    return merge(a, b, c);
  }

  @SuppressWarnings("unchecked")
  public static <T> T[] newInstance(Class<T> cls, int length) {
    // cls is the component type; the result is an array of cls with the given length.
    return (T[]) Array.newInstance(cls,length);
  }

  /**
   * For the blocks {1,2} and {}, this writes 00000002, 00000002, 01 02, 00000000, which is 14
   * bytes in all.
   */
  public static byte[] serialize(byte[][] blocks) throws IOException {
    ByteArrayOutputStream serializedArray = new ByteArrayOutputStream();
    DataOutputStream output = new DataOutputStream(serializedArray);

    output.writeInt(blocks.length);

    for (int i = 0; i < blocks.length; ++i) {
      output.writeInt(blocks[i].length);
      output.write(blocks[i]);
    }

    output.flush();
    serializedArray.flush();

    return serializedArray.toByteArray();
  }

  /**
   * c must have room for both inputs. With a of length 2, b of 3 and c of 6, a fills c[0..1], b
   * fills c[2..4], and c[5] keeps its old value.
   */
  public static <T> T[] merge(T[] a, T[] b, T[] c) {
    int aLen = a.length;
    int bLen = b.length;
    int cLen = c.length;

    if (aLen + bLen > cLen) {
      throw new InvalidParameterException("Length of destination array is not big enough.");
    }

    System.arraycopy(a, 0, c, 0, aLen);
    System.arraycopy(b, 0, c, aLen, bLen);

    return c;
  }
}
