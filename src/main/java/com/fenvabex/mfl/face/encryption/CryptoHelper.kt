package com.fenvabex.mfl.face.encryption

import android.util.Base64
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.random.asKotlinRandom

object CryptoHelper {

    /**
     * Encrypts a JSON string using AES and then encrypts the AES password string with RSA.
     *
     * @param jsonCommand The JSON string to be encrypted.
     * @param rsaPublicKey The RSA public key for encrypting the AES password.
     * @return A string containing the encrypted JSON, the encrypted AES key, and the IV, separated by dots.
     */
    fun encryptCommand(jsonCommand: String, rsaPublicKey: String): String {
        try {
            // Generate a random 16-byte IV for AES encryption
            val iv = ByteArray(16)
            SecureRandom().nextBytes(iv)
            // Define the character set for AES password
            val charPool = ('a'..'z') + ('A'..'Z') + ('0'..'9')
            // Generate a random AES password of 32 characters
            val keyRandom = SecureRandom().asKotlinRandom()
            // 32 characters from a 62-character pool give 32 ASCII bytes, an AES-256 key with
            // about 32 × 5.95 ≈ 190 bits of randomness.
            val aesPassword = (1..32)
                .map { charPool.random(keyRandom) }
                .joinToString("")
            // Convert AES password to SecretKeySpec
            val aesKeySpec = SecretKeySpec(aesPassword.toByteArray(charset("UTF-8")), "AES")
            // Initialize AES cipher with PKCS7PADDING and CBC mode
            val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, aesKeySpec, IvParameterSpec(iv))
            // Perform AES encryption on the input JSON string
            val encryptedJson = cipher.doFinal(jsonCommand.toByteArray(charset("UTF-8")))
            // Encode IV to Base64 with NO_WRAP flag
            val encodedIvParameterSpec = String(Base64.encode(iv, Base64.NO_WRAP))
            // Encode AES password to Base64 with NO_WRAP flag and then decode to byte array
            val encoded = Base64.decode(String(Base64.encode(aesKeySpec.encoded, Base64.NO_WRAP)), Base64.DEFAULT)
            // Load RSA public key for encrypting the AES password
            val rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            rsaCipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(rsaPublicKey))
            // Encrypt the AES password using RSA public key
            val encryptedAesPassword = String(Base64.encode(rsaCipher.doFinal(encoded), Base64.NO_WRAP))
            // Encode the encrypted JSON to Base64
            val encryptedCommand = String(Base64.encode(encryptedJson, Base64.NO_WRAP))
            // Concatenate encrypted JSON, encrypted AES password, and IV, separated by dots
            return "$encryptedCommand.$encryptedAesPassword.$encodedIvParameterSpec"
        } catch (e: Exception) {
            e.printStackTrace()
            // Every failure yields an empty string rather than an exception.
            return ""
        }
    }


    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, SignatureException::class, InvalidKeySpecException::class)
    fun verifySignature(aesDecryptedData: String, rsaSignature: String, publicKey: String): Boolean {
        val keySpec = loadPublicKey(publicKey) as PublicKey
        val signatureVerifier = Signature.getInstance("SHA256withRSA")
        signatureVerifier.initVerify(keySpec)
        // The signature covers the decoded bytes, not the base64 text.
        signatureVerifier.update(Base64.decode(aesDecryptedData, Base64.DEFAULT))
        return signatureVerifier.verify(Base64.decode(rsaSignature.toByteArray(charset("UTF-8")), Base64.DEFAULT))
    }

    fun decryptAes(dataToDecrypt: String, aesKeyString: String, ivKeyString: String): String {
        val aesCipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        val ivParameterSpec = IvParameterSpec(Base64.decode(ivKeyString, Base64.DEFAULT))
        // The decoded key must be 16, 24 or 32 bytes, or init throws.
        val aesKeySpec = SecretKeySpec(Base64.decode(aesKeyString, Base64.DEFAULT), "AES")
        aesCipher.init(Cipher.DECRYPT_MODE, aesKeySpec, ivParameterSpec)
        val decryptedBytes = aesCipher.doFinal(Base64.decode(dataToDecrypt, Base64.DEFAULT))
        return String(decryptedBytes, Charsets.UTF_8)
    }

    /**
     * Loads an RSA public key from an encoded string.
     *
     * @param publicKeyString The encoded string of the RSA public key.
     * @return The RSA public key.
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun loadPublicKey(publicKeyString: String): Key {
        // Expects base64 DER SubjectPublicKeyInfo without PEM header or footer lines.
        val decodedKey = Base64.decode(publicKeyString, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(decodedKey)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec)
    }
}
