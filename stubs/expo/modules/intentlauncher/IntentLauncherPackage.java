// Stand-in for expo-intent-launcher's IntentLauncherPackage: an empty Unimodules package (this host runs no Expo modules).
package expo.modules.intentlauncher;

import org.unimodules.core.interfaces.Package;

public class IntentLauncherPackage implements Package {
}
