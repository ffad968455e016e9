/*
 * Checks a packed, signed configuration string and keeps its parsed settings. It then judges a
 * server's liveness answer against those settings and turns bitmaps into Base64 text.
 * verifyConfiguration should run first, because it fills livenessConfiguration and publicKey.
 * processLivenessResult reads its minimum image count from livenessConfiguration and uses one when
 * that is absent. Results sit in mutable fields, so each call overwrites the previous outcome.
 */
package com.fenvabex.mfl.face.command

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import com.fenvabex.mfl.face.encryption.CryptoHelper
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.model.LivenessConfiguration
import com.fenvabex.mfl.face.model.LivenessResponseData
import com.fenvabex.mfl.face.util.Logger
import com.fenvabex.mfl.face.model.LivenessResponseWrapper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.ByteArrayOutputStream
import java.util.regex.Pattern

class ExecutionCommand {

    val licenseStorage = LicenseStorage()
    /**
     * Set to the FeedbackMessage name only when processLivenessResult returns a non-OK result; a
     * later success does not clear it.
     */
    var errorMessage: String? = null
    var livenessResponseData: LivenessResponseData? = null
    var livenessConfiguration: LivenessConfiguration? = null
    var publicKey: String = ""

    /**
     * Verify configuration signature and bundle id.
     */
    fun verifyConfiguration(context: Context, config: String): FeedbackMessage {
        Logger.info("ExecutionCommand.verifyConfiguration() invoked.")
        // Expects five dot-separated parts, any extra ignored: the AES-encrypted payload, the
        // Base64 AES key, the Base64 IV, the signature and a Base64 PEM public key.
        val split = Pattern.compile("\\.").split(config)
        if (split.size < 5) {
            Logger.info("verifyConfiguration-> invalid configuration, config size is ${split.size}")
            return FeedbackMessage.INVALID_CONFIGURATION
        }

        val encrypted = split[0]
        val encryptedKey = split[1]
        val encryptedIvKey = split[2]
        val signature = split[3]
        val decodedBase64Head = Base64.decode(split[4], Base64.DEFAULT)
        // Strips the PEM header, footer and line breaks so that only the Base64 key body reaches
        // CryptoHelper.loadPublicKey.
        publicKey = String(decodedBase64Head, Charsets.UTF_8).replace("-----BEGIN PUBLIC KEY-----", "")
        publicKey = publicKey.replace(System.lineSeparator(), "")
        publicKey = publicKey.replace("-----END PUBLIC KEY-----", "")

        val decryptAes = CryptoHelper.decryptAes(encrypted, encryptedKey, encryptedIvKey)

        // Encoding here and decoding again inside verifySignature means the signature is checked
        // over the UTF-8 bytes of the decrypted text.
        val decodedBase64 = Base64.encode(decryptAes.toByteArray(), Base64.DEFAULT)
        val signedData = String(decodedBase64, Charsets.UTF_8)
        try {
            val isSignatureVerified = CryptoHelper.verifySignature(signedData, signature, publicKey)
            Logger.info("verifyConfiguration-> signature verification status $isSignatureVerified")
            if (!isSignatureVerified) {
                return FeedbackMessage.INVALID_CONFIGURATION
            }
        } catch (e: Exception) {
            Logger.error("verifyConfiguration-> exception thrown ${e.message}")
            return FeedbackMessage.INVALID_CONFIGURATION
        }
        // Unescapes nested JSON so that Gson maps it to objects; for example "cfg":"{\"x\":1}"
        // becomes "cfg":{"x":1} once the backslashes and the quotes around the braces are removed.
        val formattedJson = decryptAes.replace("\\n", "")
                .replace("\\r", "")
                .replace("\\", "")
                .replace("\"{", "{")
                .replace("}\"", "}")
        val configuration = Gson().fromJson(formattedJson, LivenessConfiguration::class.java)
        livenessConfiguration = configuration
        // Accepts the configuration only if the bundle ID list contains this app's package name; a
        // missing list or a missing configuration block also fails.
        if (configuration!!.configuartion?.bundleIds?.any { s -> s == context.packageName } == true) {
            Logger.info("verifyConfiguration-> valid bundle id IS available.")
        } else {
            Logger.info("getConfiguration-> valid bundle id NOT available.")
            return FeedbackMessage.INVALID_CONFIGURATION
        }
        return FeedbackMessage.OK
    }

    /**
     * Reads the client server's answer to a liveness command: every image it names must have
     * passed, and at least the configured minimum of images must be named.
     */
    internal fun processLivenessResult(data: String?): LivenessResponseWrapper {
        Logger.info("ExecutionCommand.processLivenessResult() invoked.")
        val response = try {
            Gson().fromJson(data, LivenessResponseData::class.java)
        } catch (e: JsonParseException) {
            null
        }
        livenessResponseData = response
        val images = response?.result?.images
        val feedbackMessage = when {
            images == null -> FeedbackMessage.SERVER_FAILURE
            // The minimum is never below one. An imageMinCount of 0, or none at all, still
            // requires one image. An imageMinCount of 3 with two images yields INSUFFICIENT_IMAGES
            // before any pass flag is looked at.
            images.size < maxOf(1, livenessConfiguration?.configuartion?.imageMinCount ?: 1) -> FeedbackMessage.INSUFFICIENT_IMAGES
            images.any { !it.passed } -> FeedbackMessage.SPOOFING_DETECTED
            else -> FeedbackMessage.OK
        }
        if (feedbackMessage != FeedbackMessage.OK) {
            errorMessage = feedbackMessage.name
            return LivenessResponseWrapper(feedbackMessage)
        }
        // Reached only when images was non-null, which implies response is non-null; idNumber is
        // taken from the document, and the whole document is re-serialized as JSON.
        val document = response!!.document
        return LivenessResponseWrapper(feedbackMessage, document?.get("idNumber")?.toString(), document?.let { Gson().toJson(it) })
    }

    fun encodeBitmap(bitmap: Bitmap): String {
        val outputStream = ByteArrayOutputStream()
        // Uses JPEG at quality 100, and NO_WRAP keeps the Base64 result on a single line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        val byteArray = outputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }
}
