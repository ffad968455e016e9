/*
 * Exposes the MelvaVo SDK session to React Native JavaScript as promise-based methods, plus a few
 * that return nothing. Almost every method fetches the session with MelvaVo.INSTANCE.getSession(),
 * calls one operation on it and settles the promise. The initialize method is the only one here
 * that calls createSession, and it passes the React application context. Some calls run inside a
 * main-thread coroutine scope, the activity-bound authentications are posted to the main looper,
 * and the rest run directly on the calling thread. Failures come back either as rejections or as
 * resolved error codes or strings, so JavaScript callers must check the resolved value too.
 */
package com.alririx

import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import app.check.model.authenticateForOfflinePin
import app.check.model.authenticateForRegistrationId
import app.check.model.authenticateForMelvaVoPin
import app.check.model.clearUserId
import app.check.model.createJwt
import app.check.model.deregisterBiometric
import app.check.model.encryptValue
import app.check.model.generateHighRiskTotp
import app.check.model.generateSecureTotp
import app.check.model.generateTotp
import app.check.model.getClientPublicKey
import app.check.model.getDeviceId
import app.check.model.getDeviceInfo
import app.check.model.getRegisteredId
import app.check.model.getRegistrationStatus
import app.check.model.getSession
import app.check.model.getTotp
import app.check.model.hasRegistrations
import app.check.model.createSession
import app.check.model.isBiometricEnabled
import app.check.model.verifyBiometricKeyForUser
import app.check.model.isPinCorrect
import app.check.model.isSessionActive
import app.check.model.isBiometricKeyRegistered
import app.check.model.isUserTotpRegistered
import app.check.model.matchesDeviceId
import app.check.model.refreshSession
import app.check.model.registerMelvaVo
import app.check.model.removePin
import app.check.model.removeUserData
import app.check.model.setDeviceIdCallback
import app.check.model.setUserId
import app.check.model.storeEncryptedValue
import app.check.model.storeServerKey
import app.check.model.updateConfiguration
import app.check.model.updatePinStatus
import app.check.model.validatePinStrength
import app.check.model.verifyBiometricReuse
import app.check.model.verifyPin
import app.check.model.verifyPinForUser
import app.check.model.verifyRegistrationPin
import app.check.model.verifyTotp

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

import com.melvavo.MelvaVo
import com.melvavo.StConfig
import com.melvavo.deviceidentifier.enum_.StDevicePlatform
import com.melvavo.deviceidentifier.enum_.StDeviceTypeIdentifierType
import com.melvavo.exception.MPinException

import kotlin.reflect.KProperty1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The module holds no SDK state of its own: it keeps only the React context and a coroutine scope,
 * and all session state lives behind MelvaVo.INSTANCE.
 */
class MelvavoModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {


  /**
   * SupervisorJob lets one failing launched call leave its sibling coroutines running.
   * Dispatchers.Main.immediate runs each launched body on the main thread, and starts it at once
   * when the launch already happens there. Each launched body catches its own exceptions and
   * settles its promise.
   */
  private val myPluginScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

  /**
   * Copies every entry into a JS-readable map as a boolean under the same key. An empty input map
   * produces an empty WritableMap.
   */
  private fun getMapAsWritableMap(map: Map<String, Boolean>): WritableMap {
    val writableMap: WritableMap = Arguments.createMap()
    for ((key, value) in map) {
      writableMap.putBoolean(key, value)
    }
    return writableMap
  }

  /**
   * Uses Kotlin reflection to read every one-receiver property of the object's runtime class and
   * write it under the property's name. Strings, Ints, Doubles and Booleans keep their type. A
   * Float becomes a Double, so 1.5f is written as 1.5. The two device enums are written by
   * constant name, looked up through their ordinal. Any other value, such as a Long, a nested
   * object or null, is written as an explicit null. The key is still present in that case.
   */
  private fun getObjectAsWritableMap(obj: Any): WritableMap {
    val writableMap = Arguments.createMap()
    val members = obj::class.members
    val properties = members.filterIsInstance<KProperty1<Any, *>>()
    for (property in properties) {
      val key = property.name
      val value = property.get(obj) as Any?
      when (value) {
        is String -> writableMap.putString(key, value)
        is Int -> writableMap.putInt(key, value)
        is Double -> writableMap.putDouble(key, value)
        is Boolean -> writableMap.putBoolean(key, value)
        is Float -> writableMap.putDouble(key, value.toDouble())
        is StDevicePlatform -> writableMap.putString(key, StDevicePlatform.values()[value.ordinal].name)
        is StDeviceTypeIdentifierType -> writableMap.putString(key, StDeviceTypeIdentifierType.values()[value.ordinal].name)
        else -> writableMap.putNull(key)
      }
    }
    return writableMap
  }


  /**
   * Builds the result of a PIN check with the three keys retryCount, resultCode and resultMessage.
   */
  private fun getStPinWritableMap(
    retryCount: Int,
    resultCode: Double,
    resultMessage: String
  ): WritableMap {
    val map: WritableMap = Arguments.createMap()
    map.putInt("retryCount", retryCount)
    map.putDouble("resultCode", resultCode)
    map.putString("resultMessage", resultMessage)
    return map
  }


  /**
   * Null totp or plainTotp values are stored as JS null. A missing timeRemaining becomes 0.0, so
   * JavaScript always receives a number for that key.
   */
  fun getTotpWritableMap(
    totp: String?,
    plainTotp: String?,
    timeRemaining: Double?
  ): WritableMap {
    val map: WritableMap = Arguments.createMap()
    map.putString("totp", totp)
    map.putString("plainTotp", plainTotp)
    map.putDouble("timeRemaining", timeRemaining ?: 0.0)
    return map
  }

  /**
   * React Native registers this module under the returned name, which is the constant NAME, so
   * JavaScript reaches it as "MelvavoRn".
   */
  override fun getName(): String {
    return NAME
  }


  @ReactMethod
  fun changeMelvaVoPin(currentPin: String, newPin: String, promise: Promise) {
    // Runs on the main-thread scope and resolves with whatever storeEncryptedValue returns for the
    // current and new PIN. An exception rejects the promise with that exception.
    myPluginScope.launch {
      try {
        promise.resolve(
          MelvaVo.INSTANCE.getSession().storeEncryptedValue(
            currentPin, newPin
          )
        )
      } catch (e: Exception) {
        promise.reject(e)
      }
    }

  }

  /**
   * Calls clearUserId on the session and resolves true. It does not remove stored registration
   * data, which deRegisterDevice does through removeUserData.
   */
  @ReactMethod
  fun clearSession(promise: Promise) {
    try {
      MelvaVo.INSTANCE.getSession().clearUserId()
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  /**
   * Resolves with the session's client public key as returned. No separate session object is
   * created here.
   */
  @ReactMethod
  fun createSecureCommunicationSession(promise: Promise) {
    try {
      promise.resolve(MelvaVo.INSTANCE.getSession().getClientPublicKey())
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  /**
   * Stores the given user ID on the session and resolves true. An empty or duplicate ID is passed
   * through unchecked.
   */
  @ReactMethod
  fun createSession(userId: String, promise: Promise) {
    try {
      MelvaVo.INSTANCE.getSession().setUserId(userId)
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  @ReactMethod
  fun deRegisterDevice(promise: Promise) {
    try {
      MelvaVo.INSTANCE.getSession().removeUserData()
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject(e)
    }
  }


  /**
   * The registration status for the ID is a map of String to Boolean, and it is converted key by
   * key through getMapAsWritableMap.
   */
  @ReactMethod
  fun deviceHealthCheck(registrationId: String, promise: Promise) {
    try {
      promise.resolve(
        getMapAsWritableMap(
          MelvaVo.INSTANCE.getSession().getRegistrationStatus(
            registrationId
          )
        )
      )
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  /**
   * The device info object is flattened by reflection, so adding a property of an unsupported type
   * to it shows up in JavaScript as a null field.
   */
  @ReactMethod
  fun deviceInfo(promise: Promise) {
    try {
      promise.resolve(getObjectAsWritableMap(MelvaVo.INSTANCE.getSession().getDeviceInfo()))
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  /**
   * Resolves with only the resultCode of the deregistration result. The rest of that result is
   * dropped.
   */
  @ReactMethod
  fun disableBiometrics(promise: Promise) {
    val isDeregistered = MelvaVo.INSTANCE.getSession().deregisterBiometric()
    promise.resolve(isDeregistered.resultCode)
  }

  /**
   * Passes the PIN to verifyBiometricReuse and resolves with the resultCode, not a boolean.
   */
  @ReactMethod
  fun enableBiometrics(pin: String, promise: Promise) {
    promise.resolve(MelvaVo.INSTANCE.getSession().verifyBiometricReuse(pin).resultCode)
  }

  /**Encrypts data with the current session. */
  @ReactMethod
  fun encryptData(data: String, promise: Promise) {
    promise.resolve(MelvaVo.INSTANCE.getSession().encryptValue(data))
  }

  /**
   * The PIN goes to generateSecureTotp. Any MPinException rejects with code and message "1200".
   * Any other exception rejects with "1201". The original exception is not forwarded in either
   * case.
   */
  @ReactMethod
  fun generateHighRiskTotp(pin: String, promise: Promise) {
    myPluginScope.launch {
      try {
        val totp = MelvaVo.INSTANCE.getSession().generateSecureTotp(pin)
        val map =
          getTotpWritableMap(
            totp.totp, totp.plainTotp, totp.remainingTime
          )
        promise.resolve(map)
      } catch (e: Exception) {
        if (e is MPinException) {
          promise.reject(
            SilentOtpValidationErrors.INVALID_PIN.errorCode, SilentOtpValidationErrors.INVALID_PIN.errorCode
          )
        } else {
          promise.reject(
            SilentOtpValidationErrors.HIGH_RISK_TOTP_GENERATION_FAILED.errorCode,
            SilentOtpValidationErrors.HIGH_RISK_TOTP_GENERATION_FAILED.errorCode
          )
        }
      }

    }

  }

  /**
   * Calls verifyTotp with the PIN, and can settle the promise in two ways when the call returns
   * normally.
   */
  @ReactMethod
  fun generateOfflineHighRiskTotp(pin: String, promise: Promise) {
    myPluginScope.launch {
      try {
        val response = MelvaVo.INSTANCE.getSession().verifyTotp(
          pin,
        )
        // A returned error rejects with its code as a string, used for both the code and the
        // message. Thrown exceptions are rejected separately below.
        if (response.error != null) {
          promise.reject(
            response.error?.code.toString(),
            response.error?.code.toString()
          )
          // Returning here keeps the promise from also being resolved after the rejection.
          return@launch
        }
        // If the response has no totp, the map still resolves, with null strings and a
        // timeRemaining of 0.0.
        promise.resolve(
          getTotpWritableMap(
            response.totp?.totp,
            response.totp?.plainTotp,
            response.totp?.remainingTime
          )
        )
      } catch (e: Exception) {
        promise.reject(e)
      }
    }
  }


  @ReactMethod
  fun generateOfflineTotp(promise: Promise) {
    myPluginScope.launch {
      try {
        // Follows the same error-then-resolve contract as generateOfflineHighRiskTotp, but takes
        // no PIN and uses refreshSession.
        val response =
          MelvaVo.INSTANCE.getSession().refreshSession()
        if (response.error != null) {
          promise.reject(
            response.error?.code.toString(),
            response.error?.code.toString()
          )
          return@launch
        }
        val map = getTotpWritableMap(
          response.totp?.totp,
          response.totp?.plainTotp,
          response.totp?.remainingTime
        )
        promise.resolve(map)
      } catch (e: Exception) {
        promise.reject(e)
      }
    }
  }


  @ReactMethod
  fun generateOneTimeJWTToken(id1: String, id2: String, promise: Promise) {
    // The two IDs are passed to createJwt in the same order, and its return value resolves
    // unchanged.
    promise.resolve(MelvaVo.INSTANCE.getSession().createJwt(id1, id2))
  }

  /**
   * Uses getTotp, which takes no PIN. Every exception is collapsed into code and message "1202".
   */
  @ReactMethod
  fun generateTotp(promise: Promise) {
    myPluginScope.launch {
      try {
        val totp = MelvaVo.INSTANCE.getSession().getTotp()
        promise.resolve(
          getTotpWritableMap(
            totp.totp, totp.plainTotp, totp.remainingTime
          )
        )
      } catch (e: Exception) {
        promise.reject(
          SilentOtpValidationErrors.LOW_RISK_TOTP_GENERATION_FAILED.errorCode,
          SilentOtpValidationErrors.LOW_RISK_TOTP_GENERATION_FAILED.errorCode
        )
      }
    }
  }

  @ReactMethod
  fun getOfflineRegistrationId(promise: Promise) {
    // The authentication needs a FragmentActivity. If none is current, or the current activity is
    // not one, the call rejects before touching the session.
    val activity = currentActivity as? FragmentActivity

    if (activity == null) {
      promise.reject("activity error:", "Activity not found")
      return
    }

    // Posting to the main looper starts the activity-bound authentication on the UI thread. The
    // promise is settled later from the callback. A missing registrationId resolves with the error
    // code, or "unknownError" when there is none, so failure still resolves.
    Handler(Looper.getMainLooper()).post {
      MelvaVo.INSTANCE.getSession().authenticateForRegistrationId(
        activity
      ) { result ->
        if (result.registrationId != null) promise.resolve(result.registrationId)
        else promise.resolve(result.error?.code ?: "unknownError")
      }
    }
  }

  /**
   * This is a synchronous PIN-based variant of getOfflineRegistrationId. It uses the same
   * resolution rule, so a wrong PIN resolves with an error code rather than rejecting.
   */
  @ReactMethod
  fun getOfflineRegistrationIdWithPin(pin: String, promise: Promise) {
    val result = MelvaVo.INSTANCE.getSession().verifyRegistrationPin(pin)
    if (result.registrationId != null) promise.resolve(result.registrationId)
    else promise.resolve(result.error?.code ?: "unknownError")
  }

  @ReactMethod
  fun getOrCreateDeviceId(promise: Promise) {
    try {
      promise.resolve(MelvaVo.INSTANCE.getSession().getDeviceId())
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  @ReactMethod
  fun getRegistrationId(promise: Promise) {
    try {
      promise.resolve(MelvaVo.INSTANCE.getSession().getRegisteredId())
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  /**
   * This works like getOfflineRegistrationId but resolves with stPin. On failure it resolves with
   * resultCode's code, or "unknownError" when there is none.
   */
  @ReactMethod
  fun getMelvaVoPin(promise: Promise) {
    val activity = currentActivity as? FragmentActivity

    if (activity == null) {
      promise.reject("activity error:", "Activity not found")
      return
    }

    Handler(Looper.getMainLooper()).post {
      MelvaVo.INSTANCE.getSession().authenticateForMelvaVoPin(
        activity
      ) { result ->
        if (result.stPin != null) promise.resolve(result.stPin)
        else promise.resolve(result.resultCode?.code ?: "unknownError")
      }
    }
  }

  /**
   * This is the same flow as getMelvaVoPin, but it uses authenticateForOfflinePin.
   */
  @ReactMethod
  fun getMelvaVoPinForOfflineUser(promise: Promise) {
    val activity = currentActivity as? FragmentActivity

    if (activity == null) {
      promise.reject("activity error:", "Activity not found")
      return
    }

    Handler(Looper.getMainLooper()).post {
      MelvaVo.INSTANCE.getSession().authenticateForOfflinePin(
        activity
      ) { result ->
        if (result.stPin != null) promise.resolve(result.stPin)
        else promise.resolve(result.resultCode?.code ?: "unknownError")
      }
    }
  }

  /**
   * This is the only method that creates the SDK session, and it hands over the React application
   * context. Every other method reaches the session through getSession.
   */
  @ReactMethod
  fun initialize(promise: Promise) {
    try {
      MelvaVo.INSTANCE.createSession(reactContext)
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject(e)
    }
  }


  /**
   * Resolves with the resultCode of the session's generateTotp call, not with a boolean.
   */
  @ReactMethod
  fun isBiometricChanged(promise: Promise) {
    promise.resolve(MelvaVo.INSTANCE.getSession().generateTotp().resultCode)
  }

  /**
   * Resolves with the resultCode returned by verifyBiometricKeyForUser.
   */
  @ReactMethod
  fun isBiometricChangedForOfflineUser(promise: Promise) {
    promise.resolve(MelvaVo.INSTANCE.getSession().verifyBiometricKeyForUser().resultCode)
  }


  /**
   * This and the following biometric and device queries resolve with the session's value directly,
   * with no try/catch and no conversion.
   */
  @ReactMethod
  fun isBiometricEnabled(promise: Promise) {
    promise.resolve(MelvaVo.INSTANCE.getSession().isBiometricKeyRegistered())
  }

  @ReactMethod
  fun isBiometricEnabledForOfflineUser(promise: Promise) {
    promise.resolve(MelvaVo.INSTANCE.getSession().isUserTotpRegistered())
  }

  @ReactMethod
  fun isBiometricEnrolled(promise: Promise) {
    promise.resolve(MelvaVo.INSTANCE.getSession().isBiometricEnabled())
  }

  @ReactMethod
  fun isBiometricSupported(promise: Promise) {
    promise.resolve(MelvaVo.INSTANCE.getSession().isBiometricAvailable())
  }

  @ReactMethod
  fun isDeviceMatched(deviceId: String, promise: Promise) {
    promise.resolve(MelvaVo.INSTANCE.getSession().matchesDeviceId(deviceId))
  }

  @ReactMethod
  fun isDeviceRegistered(promise: Promise) {
    promise.resolve(MelvaVo.INSTANCE.getSession().hasRegistrations())
  }


  @ReactMethod
  fun isUserSessionActive(promise: Promise) {
    try {
      promise.resolve(MelvaVo.INSTANCE.getSession().isSessionActive())
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  /**
   * Takes no promise. The registered lambda captures this call's deviceId, so the session's
   * callback returns exactly that string each time it is invoked.
   */
  @ReactMethod
  fun registerForDeviceIdFromHostApp(deviceId: String) {
    fun callback(deviceId: String): String {
      // Returns the device ID supplied by the host app
      return deviceId
    }

    MelvaVo.INSTANCE.getSession().setDeviceIdCallback {
      callback(deviceId)
    }
  }

  /**
   * This call and setSymmetricKey take no promise, so JavaScript gets no result or error back from
   * them.
   */
  @ReactMethod
  fun removeStPin(stPin: String) {
    MelvaVo.INSTANCE.getSession().removePin(stPin)
  }

  @ReactMethod
  fun setSymmetricKey(key: String) {
    MelvaVo.INSTANCE.getSession().storeServerKey(key)
  }

  /**
   * Launches on the main-thread scope and resolves with registerMelvaVo's return value.
   */
  @ReactMethod
  fun storeDeviceRegistration(
    registrationId: String,
    sharedKey: String,
    highRiskTotpSharedSecret: String,
    userName: String,
    stPin: String,
    retryCount: Int,
    promise: Promise
  ) {
    myPluginScope.launch {
      try {
        // The arguments follow registerMelvaVo's order, with userName second, before sharedKey and
        // highRiskTotpSharedSecret. This is not the order of this method's own parameters, so keep
        // the two orders distinct when editing.
        promise.resolve(
          MelvaVo.INSTANCE.getSession().registerMelvaVo(
            registrationId, userName, sharedKey, highRiskTotpSharedSecret, stPin,
            retryCount
          )
        )
      } catch (e: Exception) {
        promise.reject(e)
      }
    }
  }

  /**
   * Passes a secret key, not a PIN, to the session's generateHighRiskTotp. The JS method named
   * generateHighRiskTotp uses generateSecureTotp instead.
   */
  @ReactMethod
  fun totpFromSecret(key: String, promise: Promise) {
    myPluginScope.launch {
      try {
        val totp = MelvaVo.INSTANCE.getSession().generateHighRiskTotp(key)
        promise.resolve(
          getTotpWritableMap(
            totp.totp, totp.plainTotp, totp.remainingTime
          )
        )
      } catch (e: Exception) {
        promise.reject(e)
      }
    }
  }

  @ReactMethod
  fun updateConfig(
    totpInterval: Double,
    totpLength: Double,
    totpAlgorithm: String,
    secureChannelEnabled: Boolean,
    isDeviceIdProvidedByHostApp: Boolean,
    biometricReuseDuration: Double
  ) {
    // JS numbers arrive as Double and are truncated toward zero by toInt(). For example, 30.9
    // seconds becomes 30 and -0.5 becomes 0.
    MelvaVo.INSTANCE.getSession().updateConfiguration(
      StConfig(
        totpInterval = totpInterval.toInt(),
        totpLength = totpLength.toInt(),
        totpAlgorithm = totpAlgorithm,
        secureChannelEnabled = secureChannelEnabled,
        isDeviceIdProvidedByHostApp = isDeviceIdProvidedByHostApp,
        biometricReuseDuration = biometricReuseDuration.toInt()
      )
    )
  }

  /**
   * Forwards the status string unchanged and resolves true once updatePinStatus returns.
   */
  @ReactMethod
  fun updateStPinStatus(currentPinStatus: String, promise: Promise) {
    try {
      MelvaVo.INSTANCE.getSession().updatePinStatus(currentPinStatus)
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  /**
   * Verifies the PIN and reports the outcome through getStPinWritableMap.
   */
  @ReactMethod
  fun validateMelvaVoPinWithRetries(pin: String, promise: Promise) {
    try {
      val result = MelvaVo.INSTANCE.getSession().verifyPin(pin)
      // A resultCode code of 3 becomes 3.0 for JavaScript. When resultCode is missing, the result
      // is -1.0 with "Unknown error". retryCount is passed through as is.
      promise.resolve(
        getStPinWritableMap(
          result.retryCount, result.resultCode?.code?.toDouble() ?: -1.0,
          result.resultCode?.message ?: "Unknown error"
        )
      )
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  /**
   * Resolves with the PIN-strength map from validatePinStrength, with each Boolean entry copied
   * under its own key.
   */
  @ReactMethod
  fun validateMelvavoPinPolicy(pin: String, promise: Promise) {
    try {
      promise.resolve(getMapAsWritableMap(MelvaVo.INSTANCE.getSession().validatePinStrength(pin)))
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  @ReactMethod
  fun verifyOfflineMelvaVoPin(pin: String, promise: Promise) {
    myPluginScope.launch {
      try {
        val result = MelvaVo.INSTANCE.getSession().verifyPinForUser(pin)
        // A false result rejects with "1200" as both code and message. A true result resolves
        // true.
        if (!result) {
          promise.reject(
            SilentOtpValidationErrors.INVALID_PIN.errorCode,
            SilentOtpValidationErrors.INVALID_PIN.errorCode
          )
          return@launch
        } else {
          promise.resolve(true)
        }

      } catch (e: Exception) {
        promise.reject(e)
      }
    }

  }

  @ReactMethod
  fun verifyMelvaVoPin(pin: String, promise: Promise) {
    myPluginScope.launch {
      try {
        val result = MelvaVo.INSTANCE.getSession().isPinCorrect(pin)
        // Same contract as verifyOfflineMelvaVoPin: a false result rejects with "1200", and
        // exceptions are rejected as they are.
        if (!result) {
          promise.reject(
            SilentOtpValidationErrors.INVALID_PIN.errorCode,
            SilentOtpValidationErrors.INVALID_PIN.errorCode
          )
          return@launch
        } else {
          promise.resolve(true)
        }
      } catch (e: Exception) {
        promise.reject(e)
      }
    }
  }

  /**
   * Each errorCode string is used as both the rejection code and the rejection message.
   */
  enum class SilentOtpValidationErrors(val errorCode: String) {
    INVALID_PIN("1200"),
    HIGH_RISK_TOTP_GENERATION_FAILED("1201"),
    LOW_RISK_TOTP_GENERATION_FAILED("1202");
  }

  companion object {
    /**
     * This value must match the module name that JavaScript looks up, because getName returns it.
     */
    const val NAME = "MelvavoRn"
  }
}
