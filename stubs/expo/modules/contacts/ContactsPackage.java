// Stand-in for expo-contacts's ContactsPackage: an empty Unimodules package (this host runs no Expo modules).
package expo.modules.contacts;

import org.unimodules.core.interfaces.Package;

public class ContactsPackage implements Package {
}
