/*
 * Exposes the scanner features to JS: each bridge method hands its config map and promise to a new
 * helper object, so overlapping calls keep their own promises and listeners. It also answers the
 * storage permission request by showing a dialog after a denial, whose button asks again.
 */
package com.galnevel;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.PermissionListener;

/**
 * The React Native module registered as "GalneVel". It creates a fresh FingerScanner or
 * Liveness for each JS call.
 */
@ReactModule(name = GalneVelModule.NAME)
public class GalneVelModule extends ReactContextBaseJavaModule implements PermissionListener {
  public static final String NAME = "GalneVel";
  private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
  private static final int FINGERPRINT_SDK_REQUEST = 938;
  private static final int LIVENESS_SDK_REQUEST = 939;
  ReactApplicationContext context;
  Promise promise;

  public GalneVelModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.context = reactContext;
  }

  /**
   * Asks only on API 23 or newer and only when the permission is missing; before API 23 it is
   * granted at install time.
   */
  private void requestExternalStoragePermission(){
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M 
        && ContextCompat.checkSelfPermission(this.context,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      // Request code EXTERNAL_STORAGE_CODE is the one matched in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(context.getCurrentActivity(),
        new String[]  {
          Manifest.permission.WRITE_EXTERNAL_STORAGE
        },
        Constants.EXTERNAL_STORAGE_CODE
      );
    }
  }

  /**
   * The dialog has only an OK button, which calls requestExternalStoragePermission again.
   */
  private void showPermissionDialog(){
    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
      @Override
       public void onClick(DialogInterface dialog, int i) {
          requestExternalStoragePermission();
        }
      };
      new AlertDialog.Builder(context)
      .setTitle(context.getString(R.string.error))
      .setMessage(context.getString(R.string.please_grant_external_storage_permissions)) 
       .setPositiveButton(context.getString(R.string.okButton), onClickListener)
       .create()
       .show();
  }

  /**
   * Resolves with the double product, for example 3 and 4 give 12.0.
   */
  @ReactMethod
  public void multiply(double a, double b, Promise promise) {
    promise.resolve(a * b);
  }

  /**
   * Only request EXTERNAL_STORAGE_CODE is handled. A denial shows a dialog whose OK button
   * requests the permission again, so repeated denials repeat the cycle.
   */
  @Override
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    switch (requestCode) { 
      case Constants.EXTERNAL_STORAGE_CODE: {  
        boolean showRationale = false;
        // Check for permissions
        if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
          showRationale = true;
        }
        if(showRationale){
          showPermissionDialog();
        }
      }
    }
    // Returns false for every request code, including the handled one.
    return false;
  }

  @ReactMethod
  public void scanFinger(ReadableMap config, Promise promise) {
    // The promise moves into FingerScanner, which settles it later from its listener or its catch
    // blocks.
    FingerScanner scanner = new FingerScanner(promise, this.context, config);
    scanner.scanFinger();
  }

  @ReactMethod
  public void startLiveness(ReadableMap config, Promise promise) {
    try {
      Liveness liveness = new Liveness(promise, this.context, config);
      liveness.startLiveness();
    } catch (Exception e){
      // Rejects with code "Error" and the exception as the cause.
      promise.reject("Error", e);
    }
  }

  @NonNull
  @Override
  public String getName() {
    // JS finds the module under this name.
    return NAME;
  }
}
