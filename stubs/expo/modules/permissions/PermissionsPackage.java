// Stand-in for expo-permissions's PermissionsPackage: an empty Unimodules package (this host runs no Expo modules).
package expo.modules.permissions;

import org.unimodules.core.interfaces.Package;

public class PermissionsPackage implements Package {
}
