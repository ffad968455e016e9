/*
 * Exposes a device security-check library to React Native JavaScript as the native module
 * BradeNex. Each bridge method forwards to the SecureCheck singleton and converts its results into
 * WritableMap or WritableArray values. Most methods answer through a Promise; the check list
 * instead uses a Callback that takes the error first. initialize hands the JS config string and
 * the React context to initSecurityCheck, and the check methods reach the library through
 * getDefaultSecurityCheck.
 */
package com.bradenex

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.melvavo.appcheck.SecureCheck

import app.check.model.checkLocationSecurity
import app.check.model.getDefaultSecurityCheck
import app.check.model.getSecurityResults
import app.check.model.initSecurityCheck
import app.check.model.isSecurityCheckInitialized

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class BradeNexModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {
  private val myPluginScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  fun getIpLocationData(promise: Promise) {

    try {
      // The try covers only fetching and starting the check; the result arrives later in the
      // lambda, which is what settles the promise.
      SecureCheck.INSTANCE.getDefaultSecurityCheck()
        .checkLocationSecurity { qLocationSecurityDat, error ->

          val errorMap: WritableMap = Arguments.createMap();
          val locationResult: WritableMap = Arguments.createMap();
          var resultData: WritableMap = Arguments.createMap();

          // Error and data are filled independently, so the resolved map may hold an error map, a
          // locationSecurityData map, both or neither. The promise is resolved in every outcome,
          // so JS must inspect the keys.
          if(error!=null){
            errorMap.putInt("errorCode",error.code);
            errorMap.putString("errorType",error.title);
            errorMap.putString("errorMessage",error.description);
            resultData.putMap("error",errorMap);
          }
          if(qLocationSecurityDat!=null){
            locationResult.putString("ip",qLocationSecurityDat.ip);
            locationResult.putString("street",qLocationSecurityDat.street);
            locationResult.putString("city",qLocationSecurityDat.city);
            locationResult.putString("country",qLocationSecurityDat.country);
            // The JS key "isLocationMocked" is filled from canMockLocation, the mock-location
            // check's finding for the device's last GPS fix.
            locationResult.putBoolean("isLocationMocked",qLocationSecurityDat.canMockLocation);
            locationResult.putBoolean("isVPNConnected",qLocationSecurityDat.isVPNConnected);

            resultData.putMap("locationSecurityData",locationResult);
          }


          promise.resolve(resultData);
        }
    }catch (e: Exception) {
      // If the exception has no message, calling toString on the null message sends the text
      // "null" to JS.
      promise.reject("getIpLocationDataErr", e.message.toString(), e);
    }
  }

  @ReactMethod fun getPackageName(promise: Promise) {
    val mContext: Context = reactApplicationContext;
    promise.resolve(mContext.packageName ?: "");
 }

  @ReactMethod fun initialize(config: String, promise: Promise) {


    try {
      SecureCheck.INSTANCE.initSecurityCheck(reactContext,config)
      // Resolves true only when initSecurityCheck returns without throwing.
      promise.resolve(true);
    }catch (e: Exception){
      promise.reject("Initialization failed", e.message.toString(),e);
    }
  }

  @ReactMethod fun isSecureCheckInitialized(promise: Promise) {
    promise.resolve(SecureCheck.INSTANCE.isSecurityCheckInitialized());
  }

  @ReactMethod fun performSecurityChecks(callback: Callback) {
    try {
      val result = SecureCheck.INSTANCE.getDefaultSecurityCheck().getSecurityResults();
      val jsonList = Arguments.createArray()

      // Each entry from getSecurityResults becomes one map; an empty result list still reaches JS
      // as an empty array on the success path.
      for (i in result) {
        val data = Arguments.createMap()
        data.putString("errorType", i.errorType)
        data.putString("errorMsg", i.errorMsg)
        data.putInt("errorCode", i.errorCode)
        jsonList.pushMap(data)
      }

      println("RESULT___" + jsonList.size());

      // The callback follows an error-first order: the message (null on success) comes first, then
      // the array (null on failure).
      callback.invoke(null, jsonList)
    }catch (e: Exception){
      callback.invoke(e.message,null);
    }
  }



  companion object {
    /**
     * getName returns this string, which is the name JS uses to look up the module.
     */
    const val NAME = "BradeNex"
  }
}
