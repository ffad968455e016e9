/*
 * Computes a time-based one-time code with a Tink MAC primitive, reading the keyset from the
 * secret as cleartext JSON. The constructor registers Tink's configuration before any keyset is
 * read. generate feeds the interval counter to computeMac, and truncateToCode turns the digest
 * into a zero-padded decimal string of the configured length. Any exception raised while parsing
 * the key or computing the MAC is printed, and the code is then left unset, while the remaining
 * validity is still returned.
 */
package totp

import app.totp.factory.TotpGenerator
import com.google.crypto.tink.CleartextKeysetHandle
import com.google.crypto.tink.JsonKeysetReader
import com.google.crypto.tink.Mac
import com.google.crypto.tink.config.TinkConfig
import com.melvavo.totp.model.StTotp
import com.melvavo.totp.model.StTotpConfig
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.GeneralSecurityException
import java.util.Date
import kotlin.math.pow

class TinkTotpGenerator @Throws(GeneralSecurityException::class) constructor(val config: StTotpConfig) : TotpGenerator {
    init {
        TinkConfig.register()
    }

    fun truncateToCode(hmacSha: ByteArray): String {
        // Dynamic truncation: four bytes starting at the offset given by the low nibble of the last byte
        val offset = hmacSha[hmacSha.size - 1].toInt() and 0xf
        // The bytes are assembled big-endian, and the 0x7f mask on the first byte keeps the value
        // non-negative.
        val p = hmacSha[offset + 3].toInt() and 0xff or
                (hmacSha[offset + 2].toInt() and 0xff shl 8) or
                (hmacSha[offset + 1].toInt() and 0xff shl 16) or
                (hmacSha[offset].toInt() and 0x7f shl 24)
        val mod = 10.0.pow(config.totpLength.toDouble()).toInt()
        var result = "${p % mod}"
        // Left-pads with zeros, so 4567 at length 6 becomes 004567.
        while ((result.length) < config.totpLength) {
            result = "0$result"
        }
        val msg = "${Date()} Generated TOTP"
        println(msg)
        return result
    }

    override fun generate(secret: String): StTotp {
        var currentTotp: String = ""
        try {
            val inputStream: InputStream =
                ByteArrayInputStream(secret.toByteArray(Charsets.UTF_8))

            val handle =
                CleartextKeysetHandle.read(
                    JsonKeysetReader.withInputStream(inputStream)
                )

            val mac = handle.getPrimitive(Mac::class.java)
            // Time counter as bytes parsed from its zero-padded 16-digit hex form
            val stampHMacKey = (System.currentTimeMillis() / 1000 / config.totpInterval)
                .toString(16)
                .padStart(16, '0')
                .chunked(2)
                .map { it.toInt(16).toByte() }
                .toByteArray()

            // Counter 33 is 21 in hex, which pads to 0000000000000021 and splits into eight bytes
            // ending in 0x21. This is the same layout as a big-endian 8-byte long.
            val hmacSha = mac.computeMac(stampHMacKey)
            currentTotp = truncateToCode(hmacSha!!)
        } catch (e: Exception) {
            e.printStackTrace()
            println("generateTOTP Error : ${e.message}")
        }
        val generatedTimestamp = System.currentTimeMillis() / 1000

        // The second value is the seconds remaining in the current interval.
        return StTotp(currentTotp, (config.totpInterval - generatedTimestamp % config.totpInterval).toDouble())
    }
}
