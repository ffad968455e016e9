// Stand-in for expo-barcode-scanner's BarCodeScannerPackage: an empty Unimodules package (this host runs no Expo modules).
package expo.modules.barcodescanner;

import org.unimodules.core.interfaces.Package;

public class BarCodeScannerPackage implements Package {
}
