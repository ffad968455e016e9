// Device stand-in for the platform's YUV-to-JPEG encoder (YuvImage.compressToJpeg), a native part
// that Robolectric's graphics do not carry (the call would write nothing and answer false). It
// converts the NV21 frame to RGB and writes it with the platform's Bitmap JPEG encoder. Installed
// for every Robolectric process by CameraShadows (META-INF/services).
package platform.camera;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class ShadowYuvImage {
  @RealObject private YuvImage real;

  @Implementation
  protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
    // Other formats answer false, as a failed encode would; only the NV21 chroma layout is read
    // below.
    if (real.getYuvFormat() != ImageFormat.NV21) return false;
    int w = real.getWidth(), h = real.getHeight();
    int stride = real.getStrides()[0];
    byte[] yuv = real.getYuvData();
    int[] argb = new int[rectangle.width() * rectangle.height()];
    for (int y = rectangle.top; y < rectangle.bottom; y++) {
      for (int x = rectangle.left; x < rectangle.right; x++) {
        int luma = (yuv[y * stride + x] & 0xff) - 16;
        // NV21 keeps one V,U pair per 2x2 block after the w*h luma bytes, and x & ~1 picks the
        // pair's V. With w=8, h=4, stride 8: x=5, y=3 reads V at 32+8+4=44 and U at 45.
        int chroma = w * h + (y / 2) * stride + (x & ~1);
        int v = (yuv[chroma] & 0xff) - 128, u = (yuv[chroma + 1] & 0xff) - 128;
        // The fixed-point factors are scaled by 256, and +128 rounds. Luma 235 with no chroma
        // gives (298*219+128)>>8 = 255.
        int r = clamp((298 * luma + 409 * v + 128) >> 8);
        int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
        int b = clamp((298 * luma + 516 * u + 128) >> 8);
        argb[(y - rectangle.top) * rectangle.width() + x - rectangle.left] = 0xff000000 | r << 16 | g << 8 | b;
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(argb, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888);
    return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
  }

  private static int clamp(int value) {
    return Math.max(0, Math.min(255, value));
  }
}
