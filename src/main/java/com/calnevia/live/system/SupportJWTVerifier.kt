/*
 * Checks that a JWT was signed with the RSA private key matching a given public key, and also
 * enforces its time claims. The token is parsed by the Android auth0 JWT library and wrapped in an
 * adapter that exposes it as the java-jwt DecodedJWT type. A custom Algorithm then checks the
 * RSA-SHA256 signature with java.security.Signature. java-jwt's verifier drives that check and the
 * claim checks. verify returns normally on success and throws on any failure.
 */
package com.calnevia.live.system

import android.util.Base64
import com.auth0.android.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import com.auth0.jwt.interfaces.Claim
import com.auth0.jwt.interfaces.DecodedJWT
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.util.Date

/**
 * Holds no state, so one instance can verify any number of tokens.
 */
class SupportJWTVerifier {
    fun verify(token: String, publicKey: RSAPublicKey) {
        /*Split into header, payload and signature parts*/
        val splitToken = token.split(".")

        // Throws on a token that is not three dot-separated parts or whose parts are not valid
        // JSON, which also keeps the index reads below in range.
        val auth0JWT = JWT(token)

        // Returns the raw base64url segments as written in the token, which is exactly what the
        // signature check needs to hash.
        val decodedJWT = object : DecodedJWT {
            override fun getToken(): String {
                return token
            }

            override fun getHeader(): String {
                return splitToken[0]
            }

            override fun getPayload(): String {
                return splitToken[1]
            }

            override fun getSignature(): String {
                return splitToken[2]
            }

            override fun getType(): String? {
                return auth0JWT.header["typ"]
            }

            override fun getContentType(): String? {
                return null
            }

            // Reads a payload claim named "key", not a header field.
            override fun getKeyId(): String? {
                return auth0JWT.getClaim("key").asString()
            }

            override fun getAlgorithm(): String? {
                return auth0JWT.header["alg"]
            }

            override fun getIssuer(): String? {
                return auth0JWT.getIssuer()
            }

            override fun getSubject(): String? {
                return auth0JWT.getSubject()
            }

            override fun getAudience(): List<String>? {
                return auth0JWT.getAudience()
            }

            override fun getExpiresAt(): Date? {
                return auth0JWT.getExpiresAt()
            }

            override fun getNotBefore(): Date? {
                return auth0JWT.getNotBefore()
            }

            override fun getIssuedAt(): Date? {
                return auth0JWT.getIssuedAt()
            }

            override fun getId(): String? {
                return auth0JWT.getId()
            }

            override fun getHeaderClaim(s: String?): Claim? {
                return null
            }

            // Wraps the auth0 claim for java-jwt. isNull and isMissing are true only when the
            // looked-up object is null, and asMap is always empty.
            override fun getClaim(s: String): Claim {
                val jwtClaim = auth0JWT.getClaim(s)
                val claim = object : Claim {

                    override fun isNull(): Boolean {
                        return jwtClaim == null
                    }

                    override fun isMissing(): Boolean = jwtClaim == null

                    override fun asBoolean(): Boolean? {
                        return jwtClaim.asBoolean()
                    }

                    override fun asInt(): Int? {
                        return jwtClaim.asInt()
                    }

                    override fun asLong(): Long? {
                        return jwtClaim.asLong()
                    }

                    override fun asDouble(): Double? {
                        return jwtClaim.asDouble()
                    }

                    override fun asString(): String? {
                        return jwtClaim.asString()
                    }

                    override fun asDate(): Date? {
                        return jwtClaim.asDate()
                    }

                    override fun <T : Any?> asArray(tClazz: Class<T?>?): Array<T?>? {
                        return jwtClaim.asArray<T?>(tClazz)
                    }

                    override fun <T : Any?> asList(tClazz: Class<T?>?): List<T?>? {
                        return jwtClaim.asList<T?>(tClazz)
                    }

                    override fun <T : Any?> `as`(tClazz: Class<T?>?): T? {
                        return jwtClaim.asObject<T>(tClazz)
                    }

                    override fun asMap(): Map<String, Any> = mutableMapOf()
                }

                return claim
            }

            // Rebuilt on each call from the payload's claim names, with each value wrapped by
            // getClaim.
            override fun getClaims(): Map<String, Claim> {
                val out = mutableMapOf<String, Claim>()
                auth0JWT.getClaims().keys.forEach {
                    out[it] = getClaim(it)
                }
                return out
            }
        }

        // The name "RS256" lets java-jwt pair this algorithm with the token's alg header before
        // calling verify below.
        com.auth0.jwt.JWT.require(object : Algorithm("RS256", "SHA256withRSA") {
            // Uses the captured decodedJWT and publicKey instead of the jwt argument.
            override fun verify(jwt: DecodedJWT?) {
                val verifier = Signature.getInstance("SHA256withRSA")
                verifier.initVerify(publicKey)
                // The signing input is the header segment, a dot, then the payload segment, all as
                // ASCII bytes. For "aaa.bbb.ccc" the bytes of "aaa.bbb" are checked against the
                // decoded "ccc".
                verifier.update(decodedJWT.header.toByteArray())
                verifier.update('.'.code.toByte())
                verifier.update(decodedJWT.payload.toByteArray())
                // Uses the URL-safe alphabet ('-' and '_') that JWT segments use; invalid Base64
                // throws here.
                val decodedSignature = Base64.decode(decodedJWT.signature, Base64.URL_SAFE)
                if (!verifier.verify(decodedSignature)) {
                    // Leaves verify and propagates to the caller.
                    throw IllegalStateException("Verification failed")
                }
            }

            // Never called when only verifying.
            override fun sign(contentBytes: ByteArray?): ByteArray {
                // Empty implementation since we only need to verify
                return byteArrayOf()
            }
        })
            .ignoreIssuedAt()
            .build()
            .verify(decodedJWT)
    }
}
