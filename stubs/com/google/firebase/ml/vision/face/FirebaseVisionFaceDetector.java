// Stand-in for Firebase ML Vision's face detector (not served; an on-device ML model). A plain
// detector computed from the frame's luma: the face is the region whose brightness differs from
// the frame's border by more than 40; its box gives an elliptic face contour (36 points, clockwise
// from the top, then inner points), the nose follows the region's centroid, so an off-centre
// region reads as a turned face. Eye and smile probabilities come from the upper and lower bands.
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseVisionFaceDetector implements Closeable {
  private final FirebaseVisionFaceDetectorOptions options;

  public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
    this.options = options;
  }

  /**
   * The task is complete on return and holds at most one face. The real detector can report
   * several.
   */
  public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
    return Tasks.forResult(detect(image.nv21(), image.metadata().getWidth(), image.metadata().getHeight()));
  }

  private List<FirebaseVisionFace> detect(byte[] y, int w, int h) {
    if (w <= 0 || h <= 0 || y.length < w * h) return Collections.emptyList();
    long border = 0;
    int borderCount = 0;
    for (int i = 0; i < w; i++) { border += (y[i] & 0xff) + (y[(h - 1) * w + i] & 0xff); borderCount += 2; }
    for (int j = 0; j < h; j++) { border += (y[j * w] & 0xff) + (y[j * w + w - 1] & 0xff); borderCount += 2; }
    int background = (int) (border / borderCount);
    int left = w, top = h, right = -1, bottom = -1, count = 0, upper = 0, lower = 0;
    long sumX = 0;
    for (int j = 0; j < h; j++) {
      for (int i = 0; i < w; i++) {
        if (Math.abs((y[j * w + i] & 0xff) - background) > 40) {
          left = Math.min(left, i); right = Math.max(right, i);
          top = Math.min(top, j); bottom = Math.max(bottom, j);
          sumX += i;
          count++;
        }
      }
    }
    if (count < w * h / 50) return Collections.emptyList();
    float cx = (left + right) / 2f, cy = (top + bottom) / 2f, rx = (right - left) / 2f, ry = (bottom - top) / 2f;
    float nx = (float) sumX / count;
    for (int j = top; j <= bottom; j++) {
      for (int i = left; i <= right; i++) {
        if (Math.abs((y[j * w + i] & 0xff) - background) > 40) {
          if (j < cy) upper++; else lower++;
        }
      }
    }
    List<FirebaseVisionPoint> all = new ArrayList<>();
    Map<Integer, FirebaseVisionFaceContour> contours = new HashMap<>();
    if (options.contourMode == FirebaseVisionFaceDetectorOptions.ALL_CONTOURS) {
      for (int i = 0; i < 126; i++) {
        double angle = 2 * Math.PI * (i % 36) / 36;
        float scale = i < 36 ? 1f : 0.5f;
        all.add(point(cx + (float) (rx * scale * Math.sin(angle)), cy - (float) (ry * scale * Math.cos(angle))));
      }
      FirebaseVisionPoint bridgeTop = point(nx, cy - ry / 2), noseTip = point(nx, cy + ry / 4);
      all.add(bridgeTop);
      all.add(noseTip);
      all.add(point(nx, cy + ry / 3));
      contours.put(FirebaseVisionFaceContour.ALL_POINTS, new FirebaseVisionFaceContour(all));
      List<FirebaseVisionPoint> bridge = new ArrayList<>();
      bridge.add(bridgeTop);
      bridge.add(noseTip);
      contours.put(FirebaseVisionFaceContour.NOSE_BRIDGE, new FirebaseVisionFaceContour(bridge));
    }
    float eyes = -1, smile = -1;
    if (options.classificationMode == FirebaseVisionFaceDetectorOptions.ALL_CLASSIFICATIONS) {
      // Both eyes get the same value. The real detector rates each eye on its own.
      eyes = (float) upper / (upper + lower);
      smile = (float) lower / (upper + lower);
    }
    return Collections.singletonList(new FirebaseVisionFace(new Rect(left, top, right + 1, bottom + 1), contours, eyes, eyes, smile));
  }

  private static FirebaseVisionPoint point(float x, float y) {
    return new FirebaseVisionPoint(x, y, null);
  }

  /**
   * Frees nothing here. The real detector releases its model.
   */
  @Override
  public void close() throws IOException {}
}
