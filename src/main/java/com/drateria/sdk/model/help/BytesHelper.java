/*
 * Packs an array of byte blocks into one byte array and back, using a 4-byte count followed by
 * length-prefixed blocks, and converts ints and bytes to text forms. serialize and deserialize
 * here catch IOException, print it and return what they have. They map null or empty input to
 * null.
 */
package com.drateria.sdk.model.help;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BytesHelper {
  final private static char[] hexArray = "0123456789ABCDEF".toCharArray();

  public static byte[][] deserialize(byte[] sharedArray) {

    if (sharedArray != null && sharedArray.length > 0) {

      byte[][] blocks = null;

      DataInputStream input = new DataInputStream(new ByteArrayInputStream(sharedArray));

      try {
        int size = input.readInt();

        // A count of zero or less leaves blocks null, so the result is null. If reading fails
        // after the array is made, the blocks not yet read stay null in the returned array.
        if (size > 0) {

          blocks = new byte[size][];

          for (int i = 0; i < size; ++i) {

            int blockLenSize = input.readInt();
            byte[] blockVal = new byte[blockLenSize];

            input.readFully(blockVal);
            blocks[i] = blockVal;
          }
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      } finally {
        try {
          input.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }

      return blocks;
    }

    return null;
  }

  public static byte[] serialize(byte[][] blocks) {

    if (blocks != null && blocks.length > 0) {

      ByteArrayOutputStream serializedArray = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(serializedArray);

      try {

        output.writeInt(blocks.length);

        for (byte[] block : blocks) {

          serialize(output, block);
        }

        output.flush();
        serializedArray.flush();

      } catch (IOException ex) {
        ex.printStackTrace();
      } finally {
        try {
          output.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }

        try {
          serializedArray.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }

      // Closing a ByteArrayOutputStream has no effect, so its buffer can still be read here.
      return serializedArray.toByteArray();
    }

    return null;
  }

  /**
   * Encodes the decimal text of value, not its binary form, so 42 becomes the two bytes of "42".
   * toInt reverses this and throws NumberFormatException on text that is not a number.
   */
  public static byte[] toByteArray(int value) {
    return String.valueOf(value).getBytes();
  }

  public static String toHex(byte[] bytes) {
    char[] hexChars = new char[bytes.length * 2];
    for ( int j = 0; j < bytes.length; j++ ) {
      // Masking with 0xFF turns a negative byte into 0..255, so -1 gives FF. The high nibble comes
      // first, so 0xA5 gives A then 5.
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = hexArray[v >>> 4];
      hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    return new String(hexChars);
  }

  public static int toInt(byte[] a) {
    return Integer.parseInt(new String(a));
  }

  public static void serialize(DataOutputStream output, byte[] block) throws IOException {
    if (block.length > 0) {
      output.writeInt(block.length);
      output.write(block);
    } else {
      output.writeInt(0);
    }
  }
}
