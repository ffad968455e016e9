// Stand-in for expo-camera's CameraPackage: an empty Unimodules package (this host runs no Expo modules).
package expo.modules.camera;

import org.unimodules.core.interfaces.Package;

public class CameraPackage implements Package {
}
