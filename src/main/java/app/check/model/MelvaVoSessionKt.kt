/*
 * Wraps the SDK manager with helpers for device identity, registration records, PIN checks,
 * biometric prompts, secure-channel keys and TOTP generation. TOTP and PIN-registration work runs
 * as task objects on the IO dispatcher. Per-user state is read from secure storage, using keys
 * built from a prefix, a dot and the manager's mutable userId. Many helpers point userId at the
 * last registered user, do their check, and then set it back to null, so any userId set before the
 * call is cleared afterwards. getClientPublicKey must run before storeServerKey, which needs the
 * session's private key, and before createJwt, which needs the decrypted server key.
 */
package app.check.model

import android.content.Context
import android.os.Build
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.biometric.BiometricResultMapper
import app.crypto.keys.RsaKeyCodec
import app.storage.SecureChannelSession
import app.totp.TotpGenerator
import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import com.google.gson.Gson
import com.melvavo.MelvaVo
import com.melvavo.MelvaVoSdk
import com.melvavo.StConfig
import com.melvavo.data.MelvaVoResult
import com.melvavo.deviceidentifier.model.StDeviceInfo
import com.melvavo.error.MelvaVoError
import com.melvavo.error.StBiometricResult
import com.melvavo.exception.RegistrationInfoNotFoundException
import com.melvavo.exception.SecureCommunicationException
import com.melvavo.exception.SessionNotFoundException
import com.melvavo.exception.MelvaVoException
import com.melvavo.session.BiometricAuthCallback
import com.melvavo.session.GenerateTotpTask
import com.melvavo.session.HighRiskTotpByUserTask
import com.melvavo.session.LowRiskTotpForUserTask
import com.melvavo.session.MPinVerifiedTotpTask
import com.melvavo.session.RegisterPinTask
import com.melvavo.session.SavePinHistoryTask
import com.melvavo.session.SecureChannelTotpTask
import com.melvavo.session.MelvaVoManager
import com.melvavo.session.TotpFromDataTask
import com.melvavo.totp.model.StPinResult
import com.melvavo.totp.model.StRegistrationResult
import com.melvavo.totp.model.StResult
import com.melvavo.totp.model.StTotp
import com.melvavo.totp.model.StTotpConfig
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Extension functions on MelvaVoManager.
 */

// ---- MelvaVo SDK convenience -------------------------------------------

/** Builds a MelvaVoManager with the given configuration. */
fun MelvaVo.createSession(context: Context, config: StConfig = StConfig.default): MelvaVoManager {
    // Builds a new manager rather than returning the shared one, and uses StConfig.default when no
    // configuration is passed.
    return MelvaVoSdk.Builder(context).setStConfig(config).build()
}

/** Returns the shared MelvaVoManager instance. */
fun MelvaVo.getSession(): MelvaVoManager {
    return MelvaVoSdk.getInstance()
}

// ---- Identity & device ---------------------------------------------------

fun MelvaVoManager.getRegisteredId(): String? = getRegisterId()

/**
 * The source depends on isDeviceIdProvidedByHostApp: either the host callback registered through
 * setDeviceIdCallback or the SDK's own provider. If that source gives null, for example because no
 * callback is registered, a MelvaVoException is thrown. With the secure channel on, the caller
 * gets the encrypted id instead of the raw one.
 */
fun MelvaVoManager.getDeviceId(): String {
    val rawDeviceId = if (sdkBuilder.stConfig.isDeviceIdProvidedByHostApp) {
        onReset?.invoke()
    } else {
        dataStore.deviceIdProvider.deviceId()
    } ?: throw MelvaVoException("Device Id not available")

    return if (sdkBuilder.stConfig.secureChannelEnabled) encryptData(rawDeviceId) else rawDeviceId
}

fun MelvaVoManager.getDeviceInfo(): StDeviceInfo = dataStore.deviceInfoProvider.deviceInfo()

/**
 * Reverses getDeviceId: a secure-channel value is decrypted first and then compared with the raw
 * id from the same source getDeviceId uses. An empty input returns false without being decrypted.
 */
fun MelvaVoManager.matchesDeviceId(deviceId: String): Boolean {
    if (deviceId.isEmpty()) return false
    val stored = if (sdkBuilder.stConfig.secureChannelEnabled) decryptData(deviceId) else deviceId
    val current = if (sdkBuilder.stConfig.isDeviceIdProvidedByHostApp) {
        onReset?.invoke()
    } else {
        dataStore.deviceIdProvider.deviceId()
    }
    return stored == current
}

fun MelvaVoManager.isBiometricEnabled(): Boolean = isBiometricAvailable()

// True unless the device reports no biometric hardware or the hardware is unavailable.
fun MelvaVoManager.hasBiometricHardware(): Boolean {
    // Any other status still counts as having hardware. For example, BIOMETRIC_ERROR_NONE_ENROLLED
    // gives true, because only the two hardware error codes give false.
    val manager = BiometricManager.from(sdkBuilder.context)
    val canAuthenticate = manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
    return canAuthenticate != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE &&
            canAuthenticate != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
}

// ---- Session & PIN -------------------------------------------------------

// Clears the stored user id.
fun MelvaVoManager.clearUserId() {
    userId = null
}

fun MelvaVoManager.setUserId(userId: String) {
    this.userId = userId
}

// Decrypts the server key and stores it in the secure session.
fun MelvaVoManager.storeServerKey(value: String) {
    // When the secure channel is off, the value is ignored. When it is on, the session and its
    // private key must already exist from getClientPublicKey; otherwise this throws, with the !!
    // throwing if the private key is unset.
    if (sdkBuilder.stConfig.secureChannelEnabled) {
        val session = secureSession ?: throw SecureCommunicationException(
            "Secure Communication Session not initialized")
        val decrypted = cipherProvider.operator.decrypt(session.privateKey!!, value)
        secureSession?.serverKey = decrypted
    }
}

// Removes the current user's stored keys and registration entry.
fun MelvaVoManager.removeUserData() {
    // Returns quietly when no userId is set, but throws if a userId is set and hasUser fails.
    val currentUserId = userId ?: return
    if(!hasUser()) throw SessionNotFoundException()
    secureStorage.remove(totpKeyPrefix + "." + userId)
    secureStorage.remove(highRiskTotpKeyPrefix + "." + userId)
    secureStorage.remove(pinKeyPrefix + "." + userId)
    // The registration list is written back even when no entry matched the user, and only the
    // first matching entry is removed.
    val dataList = getDeviceRegistrations()
    val index = dataList.indexOfFirst { it["userId"] == currentUserId }
    if (index != -1) {
        dataList.removeAt(index)
    }
    val json = Gson().toJson(dataList)
    secureStorage.putString(registrationInfoKey, json)
    // The JSON string has already been built and saved, so clearing the list does not change what
    // was stored.
    dataList.clear()
}

fun MelvaVoManager.hasRegistrations(): Boolean = getDeviceRegistrations().isNotEmpty()

fun MelvaVoManager.isBiometricKeyRegistered(): Boolean = hasBiometricKey()

fun MelvaVoManager.isUserTotpRegistered(): Boolean {
    // Resets userId before and after the check, so the result is about the last registered user,
    // whatever user was active before.
    userId = null
    val lastUser = getLastUserId() ?: return false
    userId = lastUser
    val registered = hasBiometricKey()
    userId = null
    return registered
}

suspend fun MelvaVoManager.storeEncryptedValue(userId: String,encryptedPin: String): Boolean {
    // The PIN-history task runs on the IO dispatcher, and its return value becomes the result.
    return withContext(Dispatchers.IO) {
        SavePinHistoryTask(this@storeEncryptedValue, userId, encryptedPin)()
    }
}

// ---- Registration & PIN validation --------------------------------------

suspend fun MelvaVoManager.registerMelvaVo(
    userId: String,
    header: String,
    publicKey: String,
    randomNumber: String,
    deviceInfo: String,
    serialNumber: Int
): Boolean {
    return withContext(Dispatchers.IO) {
        RegisterPinTask(
            this@registerMelvaVo,
            userId,
            header,
            publicKey,
            randomNumber,
            deviceInfo,
            serialNumber
        )()
    }
}

/**
 * validRegistrationInfo is true only if some registration entry matches both the current userId
 * and the given id. The first two flags are computed before the hasUser check, so a missing user
 * still ends in SessionNotFoundException rather than a partial map.
 */
fun MelvaVoManager.getRegistrationStatus(registrationId: String): Map<String, Boolean> {
    val result = mutableMapOf<String, Boolean>()
    var registrationMatched = false
    for (registration in getDeviceRegistrations()) {
        if (registration["userId"] == userId && registration["registerId"] == registrationId) {
            registrationMatched = true
        }
    }
    result["validRegistrationInfo"] = registrationMatched
    // Both null and the empty string count as no stored PIN.
    result["validPinStorage"] = getStoredPin() != "" && getStoredPin() != null
    if(!hasUser()) throw SessionNotFoundException()
    result["validTotpStorage"] = !(getSharedKey().isNullOrBlank())
    if(!hasUser()) throw SessionNotFoundException()
    if(!hasUser()) throw SessionNotFoundException()
    val highRiskTotp = secureStorage.getString(highRiskTotpKeyPrefix + "." + userId)
    result["validHighRiskTotpStorage"] = !(highRiskTotp.isNullOrBlank())

    return result
}

/**
 * Needs an active user, and returns the key store's result for that userId.
 */
fun MelvaVoManager.deregisterBiometric(): MelvaVoResult {
    if(!hasUser()) throw SessionNotFoundException()
    return biometricKeyStore.deregistration(userId)
}

// ---- TOTP ----------------------------------------------------------------

suspend fun MelvaVoManager.getTotp(): StTotp {
    return withContext(Dispatchers.IO){
        GenerateTotpTask(this@getTotp)()
    }
}

/**
 * Returns the result of verifyBiometricKey for the current userId, so it produces no TOTP value
 * itself.
 */
fun MelvaVoManager.generateTotp(): MelvaVoResult {
    return verifyBiometricKey()
}

suspend fun MelvaVoManager.generateHighRiskTotp(timeStamp: String): StTotp {
    return withContext(Dispatchers.IO) {
        SecureChannelTotpTask(this@generateHighRiskTotp, timeStamp)()
    }
}

suspend fun MelvaVoManager.generateTotpFromData(data: String): StTotp {
    return withContext(Dispatchers.IO) {
        TotpFromDataTask(this@generateTotpFromData, data)()
    }
}


suspend fun MelvaVoManager.generateSecureTotp(pin: String): StTotp {
    return withContext(Dispatchers.IO) {
        MPinVerifiedTotpTask(this@generateSecureTotp, pin)()
    }
}

suspend fun MelvaVoManager.refreshSession(): StResult {
    return withContext(Dispatchers.IO) {
        LowRiskTotpForUserTask(this@refreshSession)()
    }
}

suspend fun MelvaVoManager.verifyTotp(data: String): StResult {
    return withContext(Dispatchers.IO){
        HighRiskTotpByUserTask(this@verifyTotp, data)()
    }
}

/**
 * The 2048-bit RSA pair is created only when there is no session yet; later calls return the
 * cached public key. If a session exists but has no clientPublicKey, this throws instead of
 * generating a new pair.
 */
fun MelvaVoManager.getClientPublicKey(): String {
    if(secureSession == null) {
        secureSession = SecureChannelSession.getInstance()
        val rsaKeyPair: KeyPair
        val encodedPrivateKey: String
        val encodedPublicKey: String

        val keyGenerator = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }
        rsaKeyPair = keyGenerator.generateKeyPair()
        // Encode the public and private keys
        encodedPublicKey = RsaKeyCodec.encodeRsaPublicKey(rsaKeyPair)
        encodedPrivateKey = RsaKeyCodec.encodePrivateKey(rsaKeyPair)

        // The encoded private key kept here is the one storeServerKey later uses to decrypt the
        // server key.
        secureSession?.privateKey = encodedPrivateKey
        secureSession?.clientPublicKey = encodedPublicKey

        return encodedPublicKey
    } else {
        return secureSession?.clientPublicKey?: throw MelvaVoException("clientPublicKey not available")
    }

}

/**
 * The token is signed with HMAC-SHA256, using the server key saved by storeServerKey. The expiry
 * is 3 × 60 × 1000 = 180000 ms, which is three minutes after the current time. The id serves as
 * both the subject and referenceId1.
 */
fun MelvaVoManager.createJwt(id: String, id2: String): String {
    val session = secureSession ?: throw SecureCommunicationException(
        "Secure Communication Session not initialized")
    val serverKey = session.serverKey ?: throw MelvaVoException("Server key not available")
    val algorithm = Algorithm.HMAC256(serverKey)
    val issuedAt = Date()
    val expiredAt = Date(System.currentTimeMillis() + 3 * 60 * 1000)

    return JWT.create()
        .withSubject(id)
        .withIssuedAt(issuedAt)
        .withIssuer("com.st")
        .withExpiresAt(expiredAt)
        .withClaim("referenceId1", id)
        .withClaim("referenceId2", id2)
        .sign(algorithm)
}

// ---- Biometric callbacks -------------------------------------------------

fun MelvaVoManager.verifyPinForUser(pin: String): Boolean {
    // Returns false when there is no registered user; otherwise it checks the PIN as the last
    // registered user and clears userId again.
    userId = null
    val lastUserId = getLastUserId() ?: return false
    userId = lastUserId
    val correct = isPinCorrect(pin)
    userId = null
    return correct
}

fun MelvaVoManager.verifyRegistrationPin(stPin: String): StRegistrationResult {
    userId = null
    val registeredId = getLastUserId() ?: return StRegistrationResult(
        error = MelvaVoError.REGISTRATION_NOT_FOUND
    )

    // The finally block clears userId even if the PIN lookup throws. The registration id is read
    // while userId still points at the matched user.
    return try {
        userId = registeredId
        if (isPinCorrect(stPin)) {
            StRegistrationResult(registrationId = getRegisteredId())
        } else {
            StRegistrationResult(
                error = MelvaVoError.ST_PIN_VALIDATION_FAILED
            )
        }
    } finally {
        userId = null
    }
}

/**
 * With no registered user, this returns REGISTRATION_NOT_FOUND as a result object instead of
 * throwing.
 */
fun MelvaVoManager.verifyBiometricKeyForUser(): MelvaVoResult {
    userId = null
    val lastUserId = getLastUserId()

    val result = if (lastUserId != null) {
        userId = lastUserId
        verifyBiometricKey()
    } else {
        MelvaVoResult(
            resultCode = MelvaVoError.REGISTRATION_NOT_FOUND.code,
            message = MelvaVoError.REGISTRATION_NOT_FOUND.message
        )
    }
    userId = null
    return result
}

fun MelvaVoManager.verifyBiometricReuse(stPin: String): MelvaVoResult {
    // Checks run in order, so the result reports the first failure. An API level below N reports
    // not supported, a wrong PIN comes next, and missing biometrics comes after that. Only then is
    // the key store asked, with the configured reuse duration.
    return when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.N -> {
            BiometricResultMapper.toMelvaVoResult(StBiometricResult.BIOMETRIC_NOT_SUPPORTED)
        }
        !isPinCorrect(stPin) -> {
            MelvaVoResult(
                resultCode = MelvaVoError.ST_PIN_VALIDATION_FAILED.code,
                message = MelvaVoError.ST_PIN_VALIDATION_FAILED.message
            )
        }
        !isBiometricAvailable() -> {
            BiometricResultMapper.toMelvaVoResult(StBiometricResult.BIOMETRIC_NONE_ENROLLED)
        }
        else -> {
            if(!hasUser()) throw SessionNotFoundException()
            biometricKeyStore.checkBiometricReuse(userId, sdkBuilder.stConfig.biometricReuseDuration)
        }
    }
}

fun MelvaVoManager.isPinCorrect(pin: String): Boolean {
    // Plain string equality against the stored PIN for the current userId, so a null stored PIN
    // never matches.
    val correct = getStoredPin() == pin
    return correct
}

fun MelvaVoManager.authenticateWithBiometric(
    activity: FragmentActivity,
    stRegistrationResult: (stRegistrationResult: StRegistrationResult) -> Unit,
    promptText: String? = null
) {
    // Holds the registration id read while userId is set. It is passed to BiometricAuthCallback
    // because the finally block clears userId before the prompt's result arrives on the main
    // executor.
    val register = Ref.ObjectRef<String?>()

    try {
        userId = null
        val lastUserId = getLastUserId()
            ?: return stRegistrationResult(
                StRegistrationResult(
                    error = MelvaVoError.REGISTRATION_NOT_FOUND
                )
            )

        userId = lastUserId
        register.element = getRegisterId()

        if (!isBiometricAvailable()) {
            return stRegistrationResult(
                StRegistrationResult(
                    error = StBiometricResult.BIOMETRIC_NONE_ENROLLED
                )
            )
        }

        val promptTitle = promptText ?: "Authenticate to access soft token."

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(promptTitle)
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
            .setConfirmationRequired(false)
            .setNegativeButtonText("Cancel")
            .build()

        val callback = BiometricAuthCallback(stRegistrationResult, register)
        val executor = ContextCompat.getMainExecutor(activity)
        val biometricPrompt = BiometricPrompt(activity, executor, callback)

        // While the biometric key is still valid, no prompt is shown and the callback runs at
        // once. A blank registration id is then reported as REGISTRATION_NOT_FOUND.
        if (biometricKeyStore.isKeyValid(userId)) {
            val registerId = register.element
            val result = if (registerId.isNullOrBlank()) {
                StRegistrationResult(
                    error = MelvaVoError.REGISTRATION_NOT_FOUND
                )
            } else {
                StRegistrationResult(
                    registrationId = registerId
                )
            }
            stRegistrationResult(result)
        } else {
            biometricPrompt.authenticate(promptInfo)
        }
    } finally {
        userId = null
    }
}

fun MelvaVoManager.promptForPinReset(
    activity: FragmentActivity,
    stPinResult: (stPinResult: StPinResult) -> Unit,
    promptText: String? = null
) {
    // Passes true as the final argument; promptForPin makes the same call with false.
    authenticateWithBiometric(activity, stPinResult,  promptText, true)
}


fun MelvaVoManager.promptForPin(
    activity: FragmentActivity,
    stPinResult: (stPinResult: StPinResult) -> Unit,
    promptText: String? = null
) {
    authenticateWithBiometric(activity, stPinResult,  promptText, false)
}

/** The registration id of the last registered user, after a biometric prompt if one is needed. */
fun MelvaVoManager.authenticateForRegistrationId(
    activity: FragmentActivity,
    stRegistrationResult: (stRegistrationResult: StRegistrationResult) -> Unit
) = authenticateWithBiometric(activity, stRegistrationResult, null)

/** The current user's soft-token PIN, after a biometric prompt. */
fun MelvaVoManager.authenticateForMelvaVoPin(
    activity: FragmentActivity,
    stPinResult: (stPinResult: StPinResult) -> Unit
) = promptForPin(activity, stPinResult)

/** The last registered user's soft-token PIN, after a biometric prompt. */
fun MelvaVoManager.authenticateForOfflinePin(
    activity: FragmentActivity,
    stPinResult: (stPinResult: StPinResult) -> Unit
) = promptForPinReset(activity, stPinResult)

/**
 * Returns three flags, each of which is true when the PIN passes that rule.
 */
fun MelvaVoManager.validatePinStrength(newPin: String): Map<String, Boolean>{
    val returnObj = mutableMapOf<String, Boolean>()
    // Only an exact match with one of the previous PINs fails this flag.
    returnObj["validPreviousPinHistory"] = !getPreviousPins().contains(newPin)

// Check for sequential ascending or descending characters
    val hasSequentialChars =
        (0 until newPin.length - 2).any { i -> (newPin[i].plus(1) == newPin[i + 1] && newPin[i + 1].plus(1) == newPin[i + 2]) } ||
                (0 until newPin.length - 2).any { i -> (newPin[i].minus(1) == newPin[i + 1] && newPin[i + 1].minus(1) == newPin[i + 2]) }

    returnObj["validSequentialRepetition"] = !hasSequentialChars

// Check for repeated digits (3 or more repetitions)
    val hasRepeatedDigits = newPin.isNotEmpty() && newPin.all { it.isDigit() } && (newPin.all { it == newPin.first() } || newPin.groupingBy { it }.eachCount().any { it.value >= 3 })

    returnObj["validRepeatedDigits"] = !hasRepeatedDigits
    return returnObj
}

// ---- Configuration & lifecycle ------------------------------------------

fun MelvaVoManager.encryptValue(value: String): String {
    return encryptData(value)
}

fun MelvaVoManager.updateConfiguration(config: StConfig) {
    sdkBuilder.updateConfig(config)
    // Rebuilds the TOTP generator from the same configuration, so interval, length, algorithm and
    // the secure-channel flag follow the new settings.
    totpGenerator = TotpGenerator.updateInstance(
        StTotpConfig(
            totpInterval = config.totpInterval,
            totpLength = config.totpLength,
            totpAlgorithm = config.totpAlgorithm,
            secureChannelEnabled = config.secureChannelEnabled
        )
    )
}

fun MelvaVoManager.setDeviceIdCallback(deviceIdCallBack: () -> String){
    // getDeviceId and matchesDeviceId call this callback when isDeviceIdProvidedByHostApp is set.
    onReset = deviceIdCallBack
}

fun MelvaVoManager.updatePinStatus(currentPinStatus: String) {
    if(!hasUser()) throw SessionNotFoundException()
    val dataList = getDeviceRegistrations()
    val index = dataList.indexOfFirst { it["userId"] == userId }
    if(index == -1) throw RegistrationInfoNotFoundException()
    val map = dataList[index]
    // Writes only when the status changes. UNLOCKED resets retryCount to "3", LOCKED sets it to
    // "0", and any other status keeps the existing count, or "0" if there is none.
    if (map["stPinStatus"] != currentPinStatus) {
        map["stPinStatus"] = currentPinStatus
        val count = when(currentPinStatus){
            "UNLOCKED" -> "3"
            "LOCKED" -> "0"
            else -> map["retryCount"] ?: "0"
        }
        map["retryCount"] = count
        saveDeviceRegistration(dataList, map)
    }

}



fun MelvaVoManager.verifyPin(pin: String): StPinResult {
    if(!hasUser()) throw SessionNotFoundException()
    val dataList = getDeviceRegistrations()
    val index = dataList.indexOfFirst { it["userId"] == userId }
    if(index == -1) throw RegistrationInfoNotFoundException()
    val map = dataList[index]
    // A missing status, or a retryCount that is missing or not numeric, gives
    // PIN_CONFIGURATION_NOT_FOUND and changes nothing.
    val pinStatus = map["stPinStatus"] ?: return StPinResult(
        resultCode = MelvaVoError.PIN_CONFIGURATION_NOT_FOUND
    )


    val retry = (map["retryCount"] as? String)?.toIntOrNull() ?: return StPinResult(
        resultCode = MelvaVoError.PIN_CONFIGURATION_NOT_FOUND
    )


    // A correct PIN while unlocked with retries left resets the count to 3.
    if(pinStatus == "UNLOCKED" && retry > 0 && pin == getStoredPin()){
        map["retryCount"] = "3"
        saveDeviceRegistration(dataList, map)
        return StPinResult(
            retryCount = 3, resultCode = MelvaVoError.PIN_VERIFICATION_SUCCESS
        )
    }else if (pinStatus == "UNLOCKED" && retry > 0 && pin != getStoredPin()){
        // Each wrong PIN uses up one retry, and reaching zero locks the entry. For example, with
        // retry 1 a wrong PIN saves "0" with LOCKED and returns retryCount 0.
        val updatedRetry = (retry - 1)
        map["retryCount"] = updatedRetry.toString()
        if (updatedRetry == 0) {
            map["stPinStatus"] = "LOCKED"
        }
        saveDeviceRegistration(dataList, map)
        return StPinResult(
            retryCount = updatedRetry, resultCode = MelvaVoError.PIN_VERIFICATION_FAILED
        )
    }else {
        // A locked entry, or one with no retries left, returns EXCEED without saving anything,
        // even when the PIN is correct.
        return StPinResult(
            retryCount = 0, resultCode = MelvaVoError.PIN_VERIFICATION_EXCEED
        )
    }
}

fun MelvaVoManager.isSessionActive(): Boolean = hasUser()

fun MelvaVoManager.removePin(pin: String) {
    // validatePinStrength rejects PINs found in this history, so removing one lets that PIN pass
    // the history check again.
    val previousPins = getPreviousPins()
    previousPins.remove(pin)
    savePreviousPins(previousPins)
}
