// Stand-in for expo-local-authentication's LocalAuthenticationPackage: an empty Unimodules package (this host runs no Expo modules).
package expo.modules.localauthentication;

import org.unimodules.core.interfaces.Package;

public class LocalAuthenticationPackage implements Package {
}
