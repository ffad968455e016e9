// Stand-in for ML Kit's face detector (ML Kit and its model are not served). It computes its answer
// from the frame: skin-toned pixels give the face box (none when they cover under 2% of the frame),
// dark pixels in the upper corners of the box give each eye's openness, bright pixels in the mouth
// band give the smile, and the eyes' offset from the box centre gives the head's yaw (positive when
// they lie right of centre in the frame).
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceDetector {
  private final ExecutorService worker = Executors.newSingleThreadExecutor();

  FaceDetector() {}

  public Task<List<Face>> process(InputImage image) {
    // Ignores the image's rotation, which ML Kit applies before detecting.
    return Tasks.call(worker, () -> detect(image.getBitmapInternal()));
  }

  public void close() {
    worker.shutdown();
  }

  static List<Face> detect(Bitmap frame) {
    List<Face> faces = new ArrayList<>();
    int w = frame.getWidth(), h = frame.getHeight();
    int step = Math.max(1, Math.min(w, h) / 160);
    int minX = w, minY = h, maxX = -1, maxY = -1, skin = 0, sampled = 0;
    for (int y = 0; y < h; y += step) {
      for (int x = 0; x < w; x += step) {
        sampled++;
        if (isSkin(frame.getPixel(x, y))) {
          skin++;
          minX = Math.min(minX, x);
          maxX = Math.max(maxX, x);
          minY = Math.min(minY, y);
          maxY = Math.max(maxY, y);
        }
      }
    }
    if (skin * 50 < sampled) {
      return faces;
    }
    Rect box = new Rect(minX, minY, maxX + 1, maxY + 1);
    int eyeTop = box.top + box.height() / 5, eyeBottom = box.top + box.height() / 2;
    int midX = box.centerX();
    float leftDark = fraction(frame, box.left, eyeTop, midX, eyeBottom, step, false);
    float rightDark = fraction(frame, midX, eyeTop, box.right, eyeBottom, step, false);
    float bright = fraction(frame, box.left + box.width() / 4, box.top + box.height() * 13 / 20,
        box.right - box.width() / 4, box.top + box.height() * 9 / 10, step, true);
    long sumX = 0;
    int dark = 0;
    for (int y = eyeTop; y < eyeBottom; y += step) {
      for (int x = box.left; x < box.right; x += step) {
        if (luma(frame.getPixel(x, y)) < 70) {
          sumX += x;
          dark++;
        }
      }
    }
    float yaw = dark == 0 ? 0f : 60f * ((float) sumX / dark - midX) / (box.width() / 2f);
    // At most one face per frame; ML Kit reports every face it finds.
    faces.add(new Face(box, Math.min(1f, leftDark / 0.04f), Math.min(1f, rightDark / 0.04f),
        Math.min(1f, bright / 0.08f), yaw));
    return faces;
  }

  private static float fraction(Bitmap frame, int left, int top, int right, int bottom, int step, boolean bright) {
    int hits = 0, all = 0;
    for (int y = top; y < bottom; y += step) {
      for (int x = left; x < right; x += step) {
        int pixel = frame.getPixel(x, y);
        all++;
        if (bright ? luma(pixel) > 200 && !isSkin(pixel) : luma(pixel) < 70) {
          hits++;
        }
      }
    }
    return all == 0 ? 0f : (float) hits / all;
  }

  private static boolean isSkin(int pixel) {
    int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
    return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && r - g > 15;
  }

  private static int luma(int pixel) {
    return (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000;
  }
}
