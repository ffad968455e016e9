/*
 * Copies files out of the Android asset store onto the file system, either one asset or a whole
 * asset folder walked recursively. Failures are caught and only printed or logged, so callers get
 * no sign that a copy did not happen.
 */
package com.drateria.sdk.model.help;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsHelper {

  private final static String LOG_TAG = AssetsHelper.class.toString();

  public static void copyAssetFile(AssetManager assetManager, String assetFileName, String toFile) {
    InputStream input = null;
    OutputStream output = null;

    try {
      File targetFile = new File(toFile);

      // An existing target is left as it is, so a file copied earlier is not overwritten.
      if(!targetFile.exists()) {
        output = new FileOutputStream(targetFile);

        input = assetManager.open(assetFileName);

        // Copies in 10 KB chunks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[1024 * 10];
        int read;

        while ((read = input.read(buffer)) != -1) {
          output.write(buffer, 0, read);
        }

        output.flush();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if(input != null) {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if(output != null) {
        try {
          output.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static void copyAssetFileOrDir(AssetManager assetManager, String assetFileOrDir, String toDir) {
    try {
      // A name containing a dot is taken as a file and copied with toDir as its target path. Any
      // other name is treated as a folder, and each entry that list reports is copied by
      // recursing.
      if(assetFileOrDir.contains(".")) {
        copyAssetFile(assetManager, assetFileOrDir, toDir);
      } else {
        File dir = new File(toDir + File.separator + assetFileOrDir);

        if(dir.exists() || !dir.isDirectory()) {
          dir.mkdirs();
        }

        String [] children = assetManager.list(assetFileOrDir);

        for(String child: children) {
          copyAssetFileOrDir(assetManager, assetFileOrDir + File.separator + child, toDir + File.separator + child);
        }
      }
    } catch (Exception e) {
      Log.w(LOG_TAG, e.getMessage());
    }
  }
}
