// Device stand-in for the phone's cameras, which Robolectric does not have (CameraX gives no
// frames here): it decodes the picture named by the system property camera.picture (e.g.
// -Dcamera.picture=face.png on the start command) and hands it to an ImageAnalysis.Analyzer as
// YUV_420_888 frames, one at a time, each after the analyzer closed the one before (as CameraX's
// keep-only-latest strategy does), or as a preview bitmap (frame()). No picture, no frames.
package platform.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PictureCamera implements AutoCloseable {
  public static final String PICTURE = "camera.picture";
  private static final long FRAME_MILLIS = 30;

  public final int width;
  public final int height;
  private final byte[][] planes;
  private volatile boolean open = true;
  private Thread feeder;

  private PictureCamera(Bitmap picture) {
    width = picture == null ? 640 : picture.getWidth() & ~1;
    height = picture == null ? 480 : picture.getHeight() & ~1;
    planes = picture == null ? null : yuv(picture, width, height);
  }

  public static PictureCamera open() {
    return new PictureCamera(frame());
  }

  /** The picture as a preview bitmap, or null when none is named, as a camera that delivers nothing. */
  public static Bitmap frame() {
    String path = System.getProperty(PICTURE, "");
    if (path.isEmpty()) return null;
    try (InputStream in = new FileInputStream(path)) {
      return BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      return null;
    }
  }

  public void setAnalyzer(ImageAnalysis.Analyzer analyzer) {
    if (planes == null) return;
    feeder = new Thread(() -> {
      long time = 0;
      while (open) {
        // Timestamps count frames from 0, where CameraX gives nanoseconds.
        Frame frame = new Frame(time++);
        analyzer.analyze(frame);
        synchronized (frame) {
          while (open && !frame.closed) {
            try {
              frame.wait(FRAME_MILLIS);
            } catch (InterruptedException e) {
              return;
            }
          }
        }
        try {
          Thread.sleep(FRAME_MILLIS);
        } catch (InterruptedException e) {
          return;
        }
      }
    }, "picture-camera");
    feeder.setDaemon(true);
    feeder.start();
  }

  @Override
  public void close() {
    open = false;
  }

  private static byte[][] yuv(Bitmap bitmap, int w, int h) {
    int[] px = new int[w * h];
    bitmap.getPixels(px, 0, w, 0, 0, w, h);
    byte[] y = new byte[w * h], u = new byte[w * h / 4], v = new byte[w * h / 4];
    for (int row = 0; row < h; row++) {
      for (int col = 0; col < w; col++) {
        int c = px[row * w + col];
        int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        y[row * w + col] = (byte) clamp((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
        if (row % 2 == 0 && col % 2 == 0) {
          int i = row / 2 * (w / 2) + col / 2;
          u[i] = (byte) clamp((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
          v[i] = (byte) clamp((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
        }
      }
    }
    return new byte[][]{y, u, v};
  }

  private static int clamp(int value) {
    return Math.max(0, Math.min(255, value));
  }

  /** One frame: three planes, pixel stride 1, as a sensor's YUV_420_888 output. */
  private final class Frame implements ImageProxy, ImageInfo {
    private final long timestamp;
    private boolean closed;
    private Rect crop;

    Frame(long timestamp) {
      this.timestamp = timestamp;
      this.crop = new Rect(0, 0, width, height);
    }

    @Override public synchronized void close() {
      closed = true;
      notifyAll();
    }
    @Override public Rect getCropRect() { return crop; }
    @Override public void setCropRect(Rect rect) { crop = rect; }
    @Override public int getFormat() { return ImageFormat.YUV_420_888; }
    @Override public int getHeight() { return height; }
    @Override public int getWidth() { return width; }
    @Override public ImageInfo getImageInfo() { return this; }
    @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
    @Override public long getTimestamp() { return timestamp; }
    /**
     * Always 0, whatever the device's orientation.
     */
    @Override public int getRotationDegrees() { return 0; }
    @Override public void populateExifData(ExifData.Builder builder) {}

    @Override
    public PlaneProxy[] getPlanes() {
      PlaneProxy[] result = new PlaneProxy[3];
      for (int i = 0; i < 3; i++) {
        final ByteBuffer buffer = ByteBuffer.wrap(planes[i]);
        final int stride = i == 0 ? width : width / 2;
        result[i] = new PlaneProxy() {
          @Override public int getRowStride() { return stride; }
          @Override public int getPixelStride() { return 1; }
          @Override public ByteBuffer getBuffer() { return buffer; }
        };
      }
      return result;
    }

    @Override
    public Image getImage() {
      return new Image() {
        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return timestamp; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        // No planes here, unlike a CameraX YUV_420_888 image, which has three; read the frame's
        // own getPlanes().
        @Override public Plane[] getPlanes() { return new Plane[0]; }
        @Override public void close() { Frame.this.close(); }
      };
    }
  }
}
