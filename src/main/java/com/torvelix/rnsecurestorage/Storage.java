/*
 * Keeps byte values as files in the app's private internal storage, one file per name. Callers
 * check with exists, then read with readValues; writeValues replaces a file's content and
 * resetValues deletes a batch of names.
 */
package com.torvelix.rnsecurestorage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Storage {
  public static boolean exists(Context context, String fileName) throws IOException {
    File fileStreamPath = context.getFileStreamPath(fileName);
    // A missing file gives false rather than an exception.
    return fileStreamPath != null && fileStreamPath.exists();
  }

  public static byte[] readValues(Context context, String fileName) throws IOException {
    FileInputStream inputStream = context.openFileInput(fileName);
    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
      byte[] bytes = new byte[1024];
      // read returns -1 at end of stream; the output buffer grows past 1024 as needed, and an
      // empty file yields an empty array.
      for (int read = inputStream.read(bytes); read != -1; read = inputStream.read(bytes)) {
        outputStream.write(bytes, 0, read);
      }
      return outputStream.toByteArray();
    } finally {
      inputStream.close();
    }
  }

  public static void resetValues(Context context, String[] files) {
    for (String file: files) {
      // The result of deleteFile is ignored, so names with no file are passed over.
      context.deleteFile(file);
    }
  }

  public static void writeValues(Context context, String fileName, byte[] value) throws IOException {
    // MODE_PRIVATE overwrites any earlier content instead of appending.
    FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
    outputStream.write(value);
    outputStream.close();
  }
}
