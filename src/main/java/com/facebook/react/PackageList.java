package com.facebook.react;

import android.app.Application;

import com.alririx.MelvavoPackage;
import com.bradenex.BradeNexPackage;
import com.dradevex.DradeVexPackage;
import com.garderix.VidvlivenessPackage;
import com.galnevel.GalneVelPackage;
import com.github.kevinejohn.keyevent.KeyEventPackage;
import com.ixdevex.reactnativetmx.ReactNativeTmxPackage;
import com.pelvovik.VidvocrPackage;
import com.quadevia.MFLPackage;
import kore.botssdk.KoreBotSdkPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's React packages, as React Native's autolinking lists them: the libraries' packages and
 * each module package of this tree.
 */
public class PackageList {
  private final Application application;

  public PackageList(ReactNativeHost reactNativeHost) {
    // Delegates, so the application field is set in one place only.
    this(reactNativeHost.getApplication());
  }

  public PackageList(Application application) {
    this.application = application;
  }

  public ArrayList<ReactPackage> getPackages() {
    // A new list of new package instances on each call, so a caller may add to or reorder it
    // without affecting later calls.
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new KeyEventPackage(),
      new DradeVexPackage(),
      new MelvavoPackage(),
      new BradeNexPackage(),
      new ReactNativeTmxPackage(),
      new VidvocrPackage(),
      new KoreBotSdkPackage(),
      new MFLPackage(),
      new VidvlivenessPackage(),
      new GalneVelPackage()
    ));
  }
}
