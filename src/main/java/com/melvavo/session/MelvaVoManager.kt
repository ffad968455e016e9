package com.melvavo.session

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvavo.MelvaVoSdk
import com.melvavo.data.MelvaVoResult
import com.melvavo.error.MelvaVoError
import com.melvavo.error.StBiometricResult
import com.melvavo.exception.SaveDeviceFailedException
import com.melvavo.exception.SaveSharedKeyFailedException
import com.melvavo.exception.SecureCommunicationException
import com.melvavo.exception.SessionNotFoundException
import com.melvavo.exception.MelvaVoException
import com.melvavo.totp.model.StPinResult
import com.melvavo.totp.model.StTotp
import com.melvavo.totp.model.StTotpConfig
import crypto.AsymmetricCryptoHolder
import crypto.SymmetricCryptoHolder
import identifier.DeviceIdentifierSingleton
import keystore.BiometricKeyStore
import app.biometric.BiometricResultMapper.toMelvaVoResult as fromBiometricResult
import app.storage.SecureChannelSession
import app.storage.SecureStorage
import app.totp.TotpGenerator
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.InvalidParameterSpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import kotlin.jvm.internal.Ref

class MelvaVoManager @Throws(IOException::class, GeneralSecurityException::class) constructor(
    internal val sdkBuilder: MelvaVoSdk.Builder
) {

    internal val totpKeyPrefix = "${sdkBuilder.context.packageName}.totp"
    internal val highRiskTotpKeyPrefix = "${sdkBuilder.context.packageName}.highRiskTotp"
    internal val pinKeyPrefix = "${sdkBuilder.context.packageName}.softtokenpin"
    internal val registrationInfoKey = "${sdkBuilder.context.packageName}.registrationInfo"
    private val previousPinsKey = "${sdkBuilder.context.packageName}.previousPins"

    internal val secureStorage: SecureStorage =
        SecureStorage.getInstance(sdkBuilder.context.applicationContext)
    internal val dataStore = DeviceIdentifierSingleton.getInstance(sdkBuilder.context.applicationContext)
    internal val cipherProvider: AsymmetricCryptoHolder = AsymmetricCryptoHolder.getInstance()
    private val secureChannel: SymmetricCryptoHolder = SymmetricCryptoHolder.getInstance()
    internal val biometricKeyStore =
        BiometricKeyStore.getInstance(sdkBuilder.context.applicationContext)
    internal var totpGenerator = TotpGenerator.getInstance(
        StTotpConfig(
            sdkBuilder.stConfig.totpInterval,
            sdkBuilder.stConfig.totpLength,
            sdkBuilder.stConfig.totpAlgorithm,
            sdkBuilder.stConfig.secureChannelEnabled
        )
    )

    var secureSession: SecureChannelSession? = null
    var userId: String? = null
    var onReset: (() -> String)? = null

    fun hasUser(): Boolean = userId != null

    // Session

    internal fun authenticateWithBiometric(
        activity: FragmentActivity,
        stPinResult: (StPinResult) -> Unit,
        title: String?,
        reset: Boolean
    ) {
        val pinRef = Ref.ObjectRef<String?>()
        try {
            if (reset) {
                userId = null
                getLastUserId()?.let {
                    userId = it
                    pinRef.element = getStoredPin()
                } ?: run {
                    stPinResult(StPinResult(resultCode = MelvaVoError.REGISTRATION_NOT_FOUND))
                    return
                }
            } else {
                pinRef.element = getStoredPin()
            }

            if (!isBiometricAvailable()) {
                stPinResult(StPinResult(resultCode = StBiometricResult.BIOMETRIC_NONE_ENROLLED))
                return
            }
            if (!hasBiometricKey()) {
                stPinResult(StPinResult(resultCode = StBiometricResult.BIOMETRIC_NOT_ENABLED))
                return
            }
            if (verifyBiometricKey().resultCode != StBiometricResult.BIOMETRIC_NOT_CHANGED.code) {
                stPinResult(StPinResult(resultCode = StBiometricResult.BIOMETRIC_CHANGE_DETECTED))
                return
            }

            val confirmationTitle = title ?: "Authenticate to access soft token pin."

            // The prompt unlocks the user's biometric key for this cipher; the PIN is released only
            // when the cipher then works.
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, biometricKeyStore.keyStore().getKey(biometricKeyStore.keyAlias(), null) as SecretKey)

            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(confirmationTitle)
                .setAllowedAuthenticators(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .setConfirmationRequired(false)
                .setNegativeButtonText("Cancel")
                .build()

            BiometricPrompt(
                activity, 
                ContextCompat.getMainExecutor(activity),
                PinAuthenticationCallback(stPinResult, pinRef, cipher)
            ).authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
        } finally {
            if (reset) {
                userId = null
            }
        }
    }

    internal fun isBiometricAvailable(): Boolean {
        val biometricManager = androidx.biometric.BiometricManager.from(sdkBuilder.context)
        val authenticationResult = biometricManager.canAuthenticate(
            androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
                    or androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
        )

        return authenticationResult == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * Retrieve the PIN from the secure storage.
     * @return The stored PIN, or null if none is stored.
     * @throws SessionNotFoundException if no user is set.
     */
    internal fun getStoredPin(): String? {
        if (!hasUser()) throw SessionNotFoundException()
        return secureStorage.preferences.getString(
            "$pinKeyPrefix.$userId",
            null
        )
    }

    /**
     * Checks whether the biometric key of the current user can still initialise a cipher.
     */
    internal fun verifyBiometricKey(): MelvaVoResult {
        if (!hasUser()) throw SessionNotFoundException()
        if (!isBiometricAvailable()) return fromBiometricResult(StBiometricResult.BIOMETRIC_NONE_ENROLLED)
        if (!hasBiometricKey()) return fromBiometricResult(StBiometricResult.BIOMETRIC_NOT_ENABLED)

        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

        try {
            biometricKeyStore.userId = userId
        } catch (e: InvalidKeyException) {
            return fromBiometricResult(StBiometricResult.BIOMETRIC_CHANGE_DETECTED)
        } catch (e: Exception) {
            return fromBiometricResult(StBiometricResult.BIOMETRIC_CHANGE_DETECTED)
        }

        var keyStore: SecretKey? = null
        try {
            val keyStoreInstance = KeyStore.getInstance("AndroidKeyStore")
            keyStoreInstance.load(null)
            keyStore = keyStoreInstance.getKey(biometricKeyStore.keyAlias(), null) as SecretKey?
        } catch (e: Exception) {
            // An unreadable key is treated as missing
        }
        try {
            keyStore?.let {
                cipher.init(Cipher.ENCRYPT_MODE, it)
                return fromBiometricResult(StBiometricResult.BIOMETRIC_NOT_CHANGED)
            }

            return fromBiometricResult(StBiometricResult.BIOMETRIC_NOT_CHANGED)
        } catch (e: InvalidKeyException) {
            return fromBiometricResult(StBiometricResult.BIOMETRIC_CHANGE_DETECTED)
        } catch (e: Exception) {
            return fromBiometricResult(StBiometricResult.BIOMETRIC_CHANGE_DETECTED)
        }
    }

    internal fun hasBiometricKey(): Boolean {
        if (!hasUser()) throw SessionNotFoundException()

        var keyStore: SecretKey? = null
        try {
            biometricKeyStore.userId = userId
            val keyStoreInstance = KeyStore.getInstance("AndroidKeyStore")
            keyStoreInstance.load(null)
            keyStore = keyStoreInstance.getKey(biometricKeyStore.keyAlias(), null) as SecretKey?
        } catch (e: Exception) {
            // An unreadable key is treated as missing
        }
        return keyStore != null
    }

    /**
     * Store the provided shared key in secure storage, decrypting it first when the secure channel is enabled.
     * @param secret shared key to store
     * @throws SaveSharedKeyFailedException if storing the shared key fails
     */
    @Throws(SaveSharedKeyFailedException::class, SessionNotFoundException::class)
    internal fun saveSharedKey(secret: String) {
        if (!hasUser()) throw SessionNotFoundException()
        try {
            secureStorage.putString(
                "$totpKeyPrefix.$userId",
                if (sdkBuilder.stConfig.secureChannelEnabled)
                    decryptData(secret)
                else
                    secret
            )
        } catch (e: Exception) {
            throw SaveSharedKeyFailedException(cause = e)
        }
    }

    /**
     * Return the stored shared key.
     * @return stored shared key, or null if none is stored
     */
    internal fun getSharedKey(): String? {
        if (!hasUser()) throw SessionNotFoundException()
        return secureStorage.preferences.getString(
            "$totpKeyPrefix.$userId",
            null
        )
    }

    /**
     * Store the provided high risk shared key in secure storage, decrypting it first when the secure channel is enabled.
     * @param secret high risk shared key to store
     * @throws SaveSharedKeyFailedException if storing the shared key fails
     */
    @Throws(SaveSharedKeyFailedException::class, SessionNotFoundException::class)
    internal fun saveHighRiskSharedKey(secret: String) {
        if (!hasUser()) throw SessionNotFoundException()
        try {
            secureStorage.putString(
                "$highRiskTotpKeyPrefix.$userId",
                if (sdkBuilder.stConfig.secureChannelEnabled)
                    decryptData(secret)
                else
                    secret
            )
        } catch (e: Exception) {
            throw SaveSharedKeyFailedException("Failed to store high risk shared key", cause = e)
        }
    }

    /**
     * Generate a TOTP from the given shared key, encrypted when the secure channel is enabled.
     * @return TOTP
     */
    internal fun generateTotp(sharedKey: String?): StTotp {
        if (!hasUser()) throw SessionNotFoundException()
        if (sharedKey == null) throw MelvaVoException("Shared key not available")

        val generatedTotp = this.totpGenerator.generator.generate(sharedKey)
            ?: throw MelvaVoException("Error generating TOTP")
        val totp = generatedTotp.totp ?: throw MelvaVoException("Error generating TOTP")

        if (sdkBuilder.stConfig.secureChannelEnabled) {
            val encryptedTotp = encryptData(totp)
            val stTotp = StTotp(encryptedTotp, generatedTotp.remainingTime)
            stTotp.plainTotp = totp
            return stTotp
        } else {
            generatedTotp.plainTotp = totp
            return generatedTotp
        }
    }

    /**
     * Generate a TOTP from the stored high risk shared key.
     * @return TOTP
     */
    @Throws(SessionNotFoundException::class, MelvaVoException::class)
    internal fun generateHighRiskTotp(): StTotp {
        if (!hasUser()) throw SessionNotFoundException()
        val sharedKey = secureStorage.preferences.getString(
            "$highRiskTotpKeyPrefix.$userId",
            null
        )
        if (!hasUser()) throw SessionNotFoundException()
        if (sharedKey == null) throw MelvaVoException("High Risk Shared key not available")
        return this@MelvaVoManager.generateTotp(sharedKey)
    }

    /**
     * Decrypt data with the server key of the secure channel session.
     * @param encryptedData the encrypted data to decrypt.
     * @return decrypted data
     */
    internal fun decryptData(encryptedData: String): String {
        val session = (secureSession ?: throw SecureCommunicationException("Secure Communication Session not initialized"))
        return secureChannel.operator.decrypt(
            (session.serverKey
                ?: throw  MelvaVoException("Server key not available")),
            encryptedData
        )
    }

    /**
     * Encrypt data with the server key of the secure channel session.
     * @param data the data to encrypt.
     * @return encrypted data
     */
    @Throws(
        SecureCommunicationException::class,
        MelvaVoException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        InvalidParameterSpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    internal fun encryptData(data: String): String {
        val session = (secureSession ?: throw SecureCommunicationException("Secure Communication Session not initialized"))
        return secureChannel.operator.encrypt(
            (session.serverKey
                ?: throw  MelvaVoException("Server key not available")),
            data
        )
    }

    /**
     * Provides the register ID of the current user from the stored registration data if present,
     * encrypted when the secure channel is enabled.
     * @return registration id if present
     */
    internal fun getRegisterId(): String? {
        if (!hasUser()) throw SessionNotFoundException()
        val registerId = getDeviceRegistrations().find { it["userId"] == userId }?.get("registerId") as String?
            ?: return null
        return if (sdkBuilder.stConfig.secureChannelEnabled)
            encryptData(registerId)
        else
            registerId
    }

    /**
     * Provides the last userId stored.
     * @return the last userId
     */
    internal fun getLastUserId(): String? {
        return getDeviceRegistrations().lastOrNull()?.get("userId") as String?
    }

    /**
     * Find registered data of persisted userId or create a mutable map with the userId.
     * @return mutable map of registered data
     */
    private fun findRegistration(
        info: MutableList<MutableMap<String, Any?>>
    ): MutableMap<String, Any?> {
        return info.find { it["userId"] == userId }
            ?: mutableMapOf("userId" to userId.toString())
    }

    /**
     * Save all registration data to secure storage.
     * @param info mutable list of registration data
     * @param reg mutable map of register data for current user
     */
    internal fun saveDeviceRegistration(
        info: MutableList<MutableMap<String, Any?>>,
        reg: MutableMap<String, Any?>
    ) {
        info.indexOfFirst {
            it["userId"] == userId
        }.let { index ->
            if (index == -1) {
                info.add(reg)
            } else {
                info[index] = reg
            }
        }

        secureStorage.putString(
            registrationInfoKey,
            Gson().toJson(info)
        )
    }

    /**
     * Provides all registered device data map list persisted in secure storage.
     * @return list of registration data map
     */
    internal fun getDeviceRegistrations(): MutableList<MutableMap<String, Any?>> {
        val savedRegsJson = secureStorage.preferences.getString(
            registrationInfoKey,
            null
        )
        return Gson().fromJson<MutableList<MutableMap<String, Any?>>>(
            savedRegsJson,
            object : TypeToken<MutableList<MutableMap<String, Any?>>>() {}.type
        )
            ?: mutableListOf()
    }

    /**
     * Stores the device registration data of the current user.
     */
    @Throws(SaveDeviceFailedException::class, SessionNotFoundException::class)
    internal fun registerDevice(registerId: String, username: String, retryCount: Int) {
        if (!hasUser()) throw SessionNotFoundException()

        try {
            val info = getDeviceRegistrations()
            val decryptedRegisterId =
                if (sdkBuilder.stConfig.secureChannelEnabled)
                    decryptData(registerId)
                else
                    registerId

            findRegistration(info).apply {
                this["registerId"] = decryptedRegisterId
                this["username"] = username
                this["retryCount"] = retryCount.toString()
                this["stPinStatus"] = "UNLOCKED"
            }.let { reg ->
                saveDeviceRegistration(
                    info,
                    reg
                )
            }
        } catch (e: Exception) {
            throw SaveDeviceFailedException(cause = e)
        }
    }

    /**
     * Provide the previous PINs data.
     * @return List of previous PINs data.
     */
    internal fun getPreviousPins(): MutableList<Any?> {
        val jsonStr = secureStorage.preferences.getString(
            "$previousPinsKey.$userId",
            null
        )

        return Gson().let {
            it.fromJson<MutableList<Any?>>(
                jsonStr,
                object : TypeToken<MutableList<Any?>>() {}.type
            ) ?: mutableListOf<Any?>()
        }
    }

    /**
     * Save the previous PINs data of the current user.
     */
    internal fun savePreviousPins(pinHistory: List<Any?>) {
        val jsonStr = Gson().toJson(pinHistory)
        secureStorage.putString(
            "$previousPinsKey.$userId",
            jsonStr
        )
    }

    companion object {
        // Create the manager only once and use the built instance
        @Volatile
        var instance: MelvaVoManager? = null
    }
}
