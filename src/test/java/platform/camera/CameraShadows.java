// Registers the camera's device stand-ins (ShadowYuvImage) with every Robolectric process, as the
// platform carries its native encoder before app code runs.
package platform.camera;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * Reset does nothing: the shadow keeps no state between tests.
 */
public class CameraShadows implements ShadowProvider {
  @Override
  public void reset(ClassTracker classTracker) {}

  @Override
  public String[] getProvidedPackageNames() {
    return new String[0];
  }

  @Override
  public Collection<Map.Entry<String, String>> getShadows() {
    // Key is the platform class, value the shadow class, both as names.
    return Collections.singletonList(new AbstractMap.SimpleEntry<>("android.graphics.YuvImage", ShadowYuvImage.class.getName()));
  }
}
