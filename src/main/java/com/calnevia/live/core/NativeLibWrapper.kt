/*
 * Kotlin entry point to the oz_native library: frame-plane copying and sampling, asset and data
 * decryption, license signature checks, virtual-environment detection and JWT activation-token
 * verification. init must load the library before any external function is called, or those calls
 * throw UnsatisfiedLinkError. The public wrappers give the private native calls fixed arguments,
 * such as a type selector or the asset manager.
 */
package com.calnevia.live.core

import android.content.res.AssetManager
import android.os.Build
import android.util.Base64
import androidx.annotation.Keep
import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import com.calnevia.live.security.model.License
import com.calnevia.live.system.SupportJWTVerifier
import com.calnevia.live.utils.preparedPublicKey
import org.tensorflow.lite.Interpreter
import java.io.File
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec

internal object NativeLibWrapper {
    internal fun init() {
        // Loads the app's bundled oz_native shared library; a repeat load in the same class loader
        // is ignored.
        System.loadLibrary("oz_native")
    }

    internal fun isVirtualEnvironmentDetected(filesDir: File): Boolean {
        return isVirtualEnvironmentDetected(filesDir.absolutePath)
    }

    @Keep
    external fun copyPlane(
        from: ByteArray,
        fromOffset: Int,
        fromRowStride: Int,
        fromPixelStride: Int,
        to: ByteBuffer,
        toRowStride: Int,
        toPixelStride: Int,
        width: Int,
        height: Int,
    ): Boolean

    @Keep
    external fun putPairsSwapped(
        to: ByteBuffer,
        position: Int,
        from: ByteArray,
        offset: Int,
        count: Int,
    ): Boolean

    @Keep
    external fun sampleNV12(
        to: ByteArray,
        from: ByteArray,
        width: Int,
        height: Int,
        sample: Int,
    ): Boolean

    @Keep
    external fun extractPlaneCropped(
        from: ByteBuffer,
        fromRowStride: Int,
        fromPixelStride: Int,
        fromLeft: Int,
        fromTop: Int,
        fromRight: Int,
        fromBottom: Int,
        to: ByteArray,
        toOffset: Int,
        toPixelStride: Int,
        toShift: Int,
    ): Boolean

    /**
     * Reads CoreInternal.context, so this throws RuntimeException unless CoreInternal.init has
     * already set the application context.
     */
    fun decryptAsset(filename: String): Interpreter {
        val assetManager = CoreInternal.context.assets
        return decryptAsset(assetManager, filename)
    }

    /**
     * Log data uses selector 0 and connection data uses selector 1 for the same native encrypt and
     * decrypt routines.
     */
    fun encryptLogData(data: ByteArray): ByteArray {
        return encryptByteArray(data, 0)
    }

    fun decryptLogData(data: ByteArray): ByteArray {
        return decryptByteArray(data, 0)
    }

    fun decryptConnection(data: ByteArray): ByteArray {
        return decryptByteArray(data, 1)
    }

    fun encryptConnection(data: ByteArray): ByteArray {
        return encryptByteArray(data, 1)
    }

    /**
     * The three license fields are passed as the UTF-8 bytes of their stored strings.
     */
    internal fun isLicenseValid(license: License): Boolean {
        return isLicenseValid(
            license.encodedPublicKey.toByteArray(),
            license.payloadB64.toByteArray(),
            license.signature.toByteArray(),
        )
    }

    private external fun isVirtualEnvironmentDetected(filePath: String): Boolean

    private external fun decryptAsset(assetManager: AssetManager, filename: String): Interpreter

    private external fun encryptAsset(assetManager: AssetManager, filename: String): Interpreter

    private external fun encryptByteArray(data: ByteArray, type: Int): ByteArray

    private external fun decryptByteArray(data: ByteArray, type: Int): ByteArray

    private external fun isLicenseValid(jarray: ByteArray, message: ByteArray, sign: ByteArray): Boolean

    /**
     * Returns normally only when the token verifies against the RSA key; any failure surfaces as
     * an exception.
     */
    @Throws(Exception::class)
    internal fun verifyJWTToken(activationToken: String, publicKey: String?) {
        // Falls back to the key embedded in the native library when none is supplied
        val preparedPublicKey = publicKey?.preparedPublicKey() ?: getJWTToken()
        // The key text must be Base64 of an X.509 SubjectPublicKeyInfo; bad Base64 throws
        // IllegalArgumentException and a malformed key throws InvalidKeySpecException.
        val keySpecPublicKey = X509EncodedKeySpec(Base64.decode(preparedPublicKey, Base64.DEFAULT))
        val publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpecPublicKey)

        // On API 26 and above, the auth0 verifier uses a verify-only RSA256 algorithm (null
        // private key) and skips the issued-at check; older devices use SupportJWTVerifier
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JWT.require(Algorithm.RSA256(publicKey as RSAPublicKey, null))
                .ignoreIssuedAt()
                .build()
                .verify(activationToken)
        } else {
            SupportJWTVerifier().verify(activationToken, publicKey as RSAPublicKey)
        }
    }

    private external fun getJWTToken(): String
}
