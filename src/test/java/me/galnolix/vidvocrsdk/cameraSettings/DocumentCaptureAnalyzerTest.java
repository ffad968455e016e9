package me.galnolix.vidvocrsdk.cameraSettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Looper;

import androidx.camera.core.CameraSelector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import platform.camera.PictureCamera;

/** The capture rules of DocumentCaptureAnalyzer: what keeps a frame from being cropped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentCaptureAnalyzerTest {
  /**
   * With this size the guide is 512 x 322 at (64, 79), leaving 64 px at each side and 79 px above
   * and below.
   */
  private static final int W = 640, H = 480;

  @After
  public void tearDown() {
    System.clearProperty(PictureCamera.PICTURE);
  }

  /** A frame with a card whose corners are given (clockwise from top-left), with print or blank. */
  private static File picture(float[] corners, boolean print) throws IOException {
    // corners holds four x, y pairs; null leaves only the dark background.
    Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.rgb(40, 40, 40));
    Paint paint = new Paint();
    if (corners != null) {
      Path card = new Path();
      card.moveTo(corners[0], corners[1]);
      for (int i = 2; i < 8; i += 2) card.lineTo(corners[i], corners[i + 1]);
      card.close();
      paint.setColor(Color.rgb(240, 240, 240));
      canvas.drawPath(card, paint);
      if (print) {
        paint.setColor(Color.rgb(20, 20, 20));
        // Inner edges taken from the corners keep the print inside a card that is not a rectangle.
        // The print sits 30 px in from the sides, 40 from the top and 20 from the bottom. For
        // rect(64, 79, 576, 401) that is 94..546 by 119..381, with 10 px squares every 16 px
        // across and 26 px down.
        float left = Math.max(corners[0], corners[6]) + 30, top = Math.max(corners[1], corners[3]) + 40;
        float right = Math.min(corners[2], corners[4]) - 30, bottom = Math.min(corners[5], corners[7]) - 20;
        for (float y = top; y + 10 < bottom; y += 26) {
          for (float x = left; x + 10 < right; x += 16) canvas.drawRect(x, y, x + 10, y + 10, paint);
        }
      }
    }
    File file = File.createTempFile("frame", ".png");
    file.deleteOnExit();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  /**
   * Corner order matches picture: top-left, top-right, bottom-right, bottom-left.
   */
  private static float[] rect(float left, float top, float right, float bottom) {
    return new float[]{left, top, right, top, right, bottom, left, bottom};
  }

  /** Feeds the picture until the message shows (or 20 s pass); true when a side was cropped. */
  private static boolean capture(File picture, StatusMessages expected) {
    System.setProperty(PictureCamera.PICTURE, picture.getPath());
    // The listener may be called off the test thread, hence a concurrent set.
    Set<StatusMessages> seen = ConcurrentHashMap.newKeySet();
    boolean[] cropped = {false};
    CaptureListener listener = new CaptureListener() {
      @Override public void onFullFrame(Bitmap frame) {}
      @Override public void onDocumentCropped(Bitmap wide, Bitmap tight) { cropped[0] = true; }
      @Override public void onDocumentCheck() {}
      @Override public void onFrameStatus(boolean isOk) {}
      @Override public void onStatusMessage(StatusMessages message) { if (message != null) seen.add(message); }
      @Override public void onProgress(double progress) {}
      @Override public void onPointsChanged(Point[] corners) {}
      @Override public void onCropReset() {}
    };
    try (PictureCamera camera = PictureCamera.open()) {
      DocumentCaptureAnalyzer analyzer = new DocumentCaptureAnalyzer(RuntimeEnvironment.getApplication(),
          CameraSelector.LENS_FACING_BACK, camera.width, camera.height, true, true, listener);
      analyzer.startCapture(CaptureIdFragment.guide(camera.width, camera.height), true, 87, 93);
      camera.setAnalyzer(analyzer);
      long deadline = System.currentTimeMillis() + 20_000;
      long settled = Long.MAX_VALUE;
      // After the message shows, a second more of frames: it must not turn into a crop.
      while (!cropped[0] && System.currentTimeMillis() < Math.min(deadline, settled)) {
        // The 1 s window starts once, when the expected message is first seen. For HOLD_STILL the
        // crop must come within it, or capture returns false.
        if (settled == Long.MAX_VALUE && seen.contains(expected)) settled = System.currentTimeMillis() + 1000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
          throw new AssertionError(e);
        }
      }
    }
    // Fails when a crop or the 20 s cap ends the loop before the expected message showed.
    assertTrue(expected + " in " + seen, seen.contains(expected));
    return cropped[0];
  }

  @Test
  public void framesThatAreNoCardWithPrintInTheGuideAreNotCropped() throws IOException {
    // Guide frame: 512 x 322 at (64, 79).
    assertFalse(capture(picture(null, false), StatusMessages.INVALID_SHAPE));
    // A blank card exactly on the guide.
    assertFalse(capture(picture(rect(64, 79, 576, 401), false), StatusMessages.NO_TEXT));
    // A card half the guide's size, centred.
    assertFalse(capture(picture(rect(192, 160, 448, 321), true), StatusMessages.TOO_FAR));
    // A guide-sized card moved 46 px right and 51 px down, still inside the frame.
    assertFalse(capture(picture(rect(110, 130, 622, 452), true), StatusMessages.OUT_OF_FRAME));
    // The top edge is narrowed to 110..530 while the bottom matches the guide, so the sides lean
    // in.
    assertFalse(capture(picture(new float[]{110, 79, 530, 79, 576, 401, 64, 401}, true), StatusMessages.ROTATED));
  }

  @Test
  public void aCardWithPrintFillingTheGuideIsCropped() throws IOException {
    assertTrue(capture(picture(rect(64, 79, 576, 401), true), StatusMessages.HOLD_STILL));
  }
}
