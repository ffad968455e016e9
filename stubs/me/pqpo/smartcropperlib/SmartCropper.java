// Stand-in for SmartCropper (document edge detection and perspective crop; not served): finds
// the document's corners in a frame and crops the quadrilateral they bound.
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

/**
 * scan: the document is taken to be the region whose brightness differs from the frame's border
 * (the background); the corners are the extreme points of that region along the two diagonals,
 * in the order top-left, top-right, bottom-right, bottom-left. A frame with no such region gives
 * the frame's own corners. crop: maps the quadrilateral onto a rectangle of its mean side lengths.
 */
public final class SmartCropper {
  private static final int STEP = 2;
  private static final int THRESHOLD = 48;

  private SmartCropper() {}

  public static Point[] scan(Bitmap bitmap) {
    int w = bitmap.getWidth(), h = bitmap.getHeight();
    int[] px = new int[w * h];
    bitmap.getPixels(px, 0, w, 0, 0, w, h);
    long border = 0;
    int count = 0;
    for (int x = 0; x < w; x++) {
      border += luma(px[x]) + luma(px[(h - 1) * w + x]);
      count += 2;
    }
    for (int y = 0; y < h; y++) {
      border += luma(px[y * w]) + luma(px[y * w + w - 1]);
      count += 2;
    }
    int background = (int) (border / count);
    Point tl = null, tr = null, br = null, bl = null;
    for (int y = 0; y < h; y += STEP) {
      for (int x = 0; x < w; x += STEP) {
        if (Math.abs(luma(px[y * w + x]) - background) < THRESHOLD) continue;
        if (tl == null || x + y < tl.x + tl.y) tl = new Point(x, y);
        if (tr == null || x - y > tr.x - tr.y) tr = new Point(x, y);
        if (br == null || x + y > br.x + br.y) br = new Point(x, y);
        if (bl == null || y - x > bl.y - bl.x) bl = new Point(x, y);
      }
    }
    if (tl == null) {
      return new Point[]{new Point(0, 0), new Point(w - 1, 0), new Point(w - 1, h - 1), new Point(0, h - 1)};
    }
    return new Point[]{tl, tr, br, bl};
  }

  public static Bitmap crop(Bitmap bitmap, Point[] corners) {
    // Corners are not checked: a null or short array fails with a plain exception and extra points
    // are ignored, where SmartCropper throws IllegalArgumentException.
    int width = (int) Math.max(1, (dist(corners[0], corners[1]) + dist(corners[3], corners[2])) / 2);
    int height = (int) Math.max(1, (dist(corners[0], corners[3]) + dist(corners[1], corners[2])) / 2);
    Matrix matrix = new Matrix();
    float[] src = {corners[0].x, corners[0].y, corners[1].x, corners[1].y, corners[2].x, corners[2].y, corners[3].x, corners[3].y};
    float[] dst = {0, 0, width, 0, width, height, 0, height};
    matrix.setPolyToPoly(src, 0, dst, 0, 4);
    Matrix inverse = new Matrix();
    matrix.invert(inverse);
    int[] out = new int[width * height];
    int[] in = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(in, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    float[] p = new float[2];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        p[0] = x;
        p[1] = y;
        inverse.mapPoints(p);
        int sx = Math.min(bitmap.getWidth() - 1, Math.max(0, Math.round(p[0])));
        int sy = Math.min(bitmap.getHeight() - 1, Math.max(0, Math.round(p[1])));
        out[y * width + x] = in[sy * bitmap.getWidth() + sx];
      }
    }
    return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
  }

  private static int luma(int c) {
    return (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
  }

  private static double dist(Point a, Point b) {
    return Math.hypot(a.x - b.x, a.y - b.y);
  }
}
