// Stand-in for ML Kit text recognition, whose on-device engine does not load here. It answers
// from the frame it is given: rows of the bitmap whose dark/light transitions mark them as print
// are grouped into lines, and each line is written as one letter per glyph-like dark run (runs
// of the line's middle row), so two different pictures give two different texts and a blank
// picture gives "". It reads no characters.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TextRecognition {
  private static final Executor WORKER = Executors.newSingleThreadExecutor();

  private TextRecognition() {}

  public static TextRecognizer getClient(TextRecognizerOptions options) {
    // Ignores the options and the rotation, which ML Kit applies.
    return image -> Tasks.call(WORKER, () -> new Text(read(image.getBitmapInternal())));
  }

  static String read(Bitmap bitmap) {
    int w = bitmap.getWidth(), h = bitmap.getHeight();
    int[] px = new int[w * h];
    bitmap.getPixels(px, 0, w, 0, 0, w, h);
    StringBuilder text = new StringBuilder();
    int lineStart = -1;
    for (int y = 0; y <= h; y++) {
      boolean print = y < h && transitions(px, w, y) >= 4;
      if (print && lineStart < 0) lineStart = y;
      if (!print && lineStart >= 0) {
        int runs = transitions(px, w, (lineStart + y) / 2) / 2;
        if (text.length() > 0) text.append('\n');
        // A 12-row line with 3 runs gives "mno".
        for (int i = 0; i < runs; i++) text.append((char) ('a' + (y - lineStart + i) % 26));
        lineStart = -1;
      }
    }
    return text.toString();
  }

  private static int transitions(int[] px, int w, int y) {
    int count = 0;
    boolean dark = false;
    for (int x = 0; x < w; x++) {
      int c = px[y * w + x];
      int luma = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
      boolean d = luma < 96;
      if (d != dark) count++;
      dark = d;
    }
    return count;
  }
}
