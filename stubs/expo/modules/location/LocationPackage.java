// Stand-in for expo-location's LocationPackage: an empty Unimodules package (this host runs no Expo modules).
package expo.modules.location;

import org.unimodules.core.interfaces.Package;

public class LocationPackage implements Package {
}
