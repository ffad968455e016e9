// Stand-in for expo-linear-gradient's LinearGradientPackage: an empty Unimodules package (this host runs no Expo modules).
package expo.modules.lineargradient;

import org.unimodules.core.interfaces.Package;

public class LinearGradientPackage implements Package {
}
