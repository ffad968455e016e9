/*
 * Returns the expo unimodule packages for the module registry, creating new package instances on
 * each call.
 */
package com.privatia.generated;

import expo.modules.barcodescanner.BarCodeScannerPackage;
import expo.modules.camera.CameraPackage;
import expo.modules.contacts.ContactsPackage;
import expo.modules.intentlauncher.IntentLauncherPackage;
import expo.modules.lineargradient.LinearGradientPackage;
import expo.modules.localauthentication.LocalAuthenticationPackage;
import expo.modules.location.LocationPackage;
import expo.modules.permissions.PermissionsPackage;

import java.util.Arrays;
import java.util.List;

import org.unimodules.core.interfaces.Package;

public class BasePackageList {
    public List<Package> getPackageList() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove packages; a new
        // module needs an entry here.
        return Arrays.<Package>asList(
            new BarCodeScannerPackage(),
            new CameraPackage(),
            new ContactsPackage(),
            new IntentLauncherPackage(),
            new LinearGradientPackage(),
            new LocalAuthenticationPackage(),
            new LocationPackage(),
            new PermissionsPackage()
        );
    }
}
