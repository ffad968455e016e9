/*
 * Checks a parsed license payload and reports every rejection by throwing LicenseException. An
 * offline license needs features and an expiry. It must then pass either an app-id allowlist check
 * against the package name or an RSA signature check with the license's master key, and finally
 * the expiry is compared with the current time. An online license only needs a license key and a
 * product id to be present.
 */
package com.calnevia.live.security

import android.content.Context
import android.os.Build
import com.calnevia.live.exceptions.LicenseException
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.utils.preparedPublicKey
import com.calnevia.live.utils.toBase64Bytes
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.time.Instant
import java.util.Date

internal class LicensePayloadValidator {

    /**
     * Verifies the signature as SHA512withRSA over the bytes of the app package name, using the
     * master key from preparedPublicKey as an X.509 public key. Any exception is logged and
     * rethrown as LicenseException, with a key-specific message for malformed key input.
     */
    private fun verifyMasterLicence(context: Context, masterKey: String, signature: String) = runCatching {
        val sg = Signature.getInstance("SHA512withRSA")

        val publicKey = masterKey.preparedPublicKey()
        val publicKeySpec = X509EncodedKeySpec(publicKey.toBase64Bytes())
        val keyFactory = KeyFactory.getInstance("RSA")
        val pubKey: PublicKey = keyFactory.generatePublic(publicKeySpec)

        sg.initVerify(pubKey)
        sg.update(context.packageName.toByteArray())
        sg.verify(signature.toBase64Bytes())
    }.onFailure { e ->
        PureLiveLogger.logError(e.message)

        // Because this throw happens inside onFailure, getOrThrow is reached only on success, so
        // the caller receives the boolean result of verify.
        throw LicenseException(
            when (e) {
                is IllegalArgumentException, is InvalidKeySpecException -> "The license is invalid: no valid public key found. Please contact us."
                else -> "The license might be compromised. Please contact us."
            },
        )
    }.getOrThrow()

    fun validate(
        payload: LicensePayload,
        context: Context,
        licensePath: String?,
        signature: String?,
    ) {
        // A payload without an online license section is validated locally as offline; otherwise
        // only the online fields are checked.
        if (payload.configs?.onlineLicense == null) {
            val expires = payload.expires
            val appIds = payload.appIds
            // Only the first matching branch runs. Format errors come first. The allowlist route
            // applies when there is neither a master key nor a signature, and signature
            // verification applies when both exist. The last two branches report whichever one is
            // missing.
            when {
                payload.features == null -> {
                    throw LicenseException(
                        "License error. Cannot parse license" + (licensePath?.let { " at $it" } ?: "") + ", invalid format",
                    )
                }
                expires == null -> {
                    throw LicenseException(
                        "License error. Cannot parse license" + (licensePath?.let { " at $it" } ?: "") + ", invalid format",
                    )
                }
                payload.configs?.masterLicenceKey == null && signature.isNullOrEmpty() -> {
                    // A null appIds list rejects every package, and the message then shows null in
                    // place of the list.
                    if (appIds == null || !appIds.contains(context.packageName)) {
                        throw LicenseException("License error. Bundle ${context.packageName} is not in the list allowed by license (${appIds?.joinToString()})")
                    }
                }
                // The non-null assertions below depend on this condition having just found both
                // values non-empty.
                !signature.isNullOrEmpty() && !payload.configs?.masterLicenceKey.isNullOrEmpty() -> {
                    if (!verifyMasterLicence(
                            context,
                            payload.configs?.masterLicenceKey!!,
                            signature!!,
                        )
                    ) {
                        throw LicenseException("The license might be compromised. Please contact us.")
                    }
                }
                // Also reached with an empty-string master key and no signature, because the
                // allowlist branch requires the key to be null.
                signature.isNullOrEmpty() -> {
                    throw LicenseException("The license check failed: no signature found.")
                }
                payload.configs?.masterLicenceKey.isNullOrEmpty() -> {
                    throw LicenseException("The license is invalid: no public key found. Please contact us.")
                }
            }
            // expires is in seconds and is scaled to milliseconds before it is compared with the
            // clock. For example, expires 5000 becomes 5,000,000 ms, and any later current time
            // throws. Instant is used from API 26, and System.currentTimeMillis below that.
            if ((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Instant.now().toEpochMilli() else System.currentTimeMillis()) - (expires * 1000) > 0f) {
                throw LicenseException("License error. Current date ${Date()} is later than license expiration date ${Date(expires.toLong() * 1000)}")
            }
        } else {
            // This method checks no expiry or signature for online licenses; license_key and
            // product_id only have to be present, and each has its own error message.
            if (payload.configs?.onlineLicense?.licenseKey == null) {
                throw LicenseException(
                    "License error. Cannot parse license" + (licensePath?.let { " at $it" } ?: "") + ", invalid format (license_key)",
                )
            }

            if (payload.configs?.onlineLicense?.productId == null) {
                throw LicenseException(
                    "License error. Cannot parse license" + (licensePath?.let { " at $it" } ?: "") + ", invalid format (product_id)",
                )
            }
        }
    }
}
