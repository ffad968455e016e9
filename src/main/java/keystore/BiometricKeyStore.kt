package keystore

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import app.biometric.BiometricResultMapper
import com.melvavo.data.MelvaVoResult
import com.melvavo.error.StBiometricResult
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Per-user AES key in the Android key store that binds the soft token to the biometrics enrolled
 * when it was made: the platform invalidates it when the enrollment changes. Enabling biometrics
 * with the PIN also opens a reuse window in which the registration id is given without a prompt.
 */
class BiometricKeyStore private constructor(context: Context) {

    private val packageName = context.packageName
    private val preferences =
        context.getSharedPreferences("$packageName.biometrickeystore", Context.MODE_PRIVATE)

    /** The user whose key keyAlias() names. */
    var userId: String? = null

    fun keyAlias(): String = "$packageName.biometric.$userId"

    /** Makes the user's biometric-bound key and opens the reuse window of reuseSeconds. */
    fun checkBiometricReuse(userId: String?, reuseSeconds: Int): MelvaVoResult {
        this.userId = userId
        return try {
            val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KeystoreProvider.ANDROID_KEYSTORE)
            generator.init(
                KeyGenParameterSpec.Builder(keyAlias(), KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setKeySize(256)
                    .setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(true)
                    .build()
            )
            generator.generateKey()
            val until = System.currentTimeMillis() + reuseSeconds * 1000L
            preferences.edit().putLong(keyAlias(), until).commit()
            BiometricResultMapper.toMelvaVoResult(StBiometricResult.BIOMETRIC_REGISTRATION_SUCCESS)
        } catch (e: Exception) {
            BiometricResultMapper.toMelvaVoResult(StBiometricResult.BIOMETRIC_REGISTRATION_FAILED)
        }
    }

    /** True while the user's key is usable and its reuse window is open. */
    fun isKeyValid(userId: String?): Boolean {
        this.userId = userId
        if (System.currentTimeMillis() >= preferences.getLong(keyAlias(), 0L)) return false
        return try {
            val key = keyStore().getKey(keyAlias(), null) as SecretKey? ?: return false
            Cipher.getInstance("AES/CBC/PKCS7Padding").init(Cipher.ENCRYPT_MODE, key)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Deletes the user's biometric key. */
    fun deregistration(userId: String?): MelvaVoResult {
        this.userId = userId
        return try {
            val keyStore = keyStore()
            if (!keyStore.containsAlias(keyAlias())) {
                return BiometricResultMapper.toMelvaVoResult(StBiometricResult.BIOMETRIC_DEREGISTER_FAILED)
            }
            keyStore.deleteEntry(keyAlias())
            preferences.edit().remove(keyAlias()).commit()
            BiometricResultMapper.toMelvaVoResult(StBiometricResult.BIOMETRIC_DEREGISTER_SUCCESS)
        } catch (e: Exception) {
            BiometricResultMapper.toMelvaVoResult(StBiometricResult.BIOMETRIC_DEREGISTER_FAILED)
        }
    }

    internal fun keyStore(): KeyStore = KeyStore.getInstance(KeystoreProvider.ANDROID_KEYSTORE).apply { load(null) }

    companion object {
        /** A key store view over the application's data (the platform key store is shared). */
        fun getInstance(context: Context): BiometricKeyStore = BiometricKeyStore(context.applicationContext)
    }
}
