// Device stand-in for the front camera's frames. Under Robolectric CameraX binds no camera and its
// PreviewView gives no bitmap; this hands out the picture that the setting vidv.camera.picture
// (a system property, e.g. -Dvidv.camera.picture=face.png on the start command) names, decoded as
// a frame, or null when none is named, as a camera that delivers nothing.
package platform.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PictureCamera {
  public static final String SETTING = "vidv.camera.picture";

  private PictureCamera() {}

  public static Bitmap frame() {
    String path = System.getProperty(SETTING, "");
    if (path.isEmpty()) {
      return null;
    }
    try (InputStream in = new FileInputStream(path)) {
      return BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      return null;
    }
  }
}
