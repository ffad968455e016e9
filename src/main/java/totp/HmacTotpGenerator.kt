/*
 * Computes a time-based one-time code. The secret's UTF-8 bytes key an HMAC of the configured
 * algorithm, and that HMAC is run over the big-endian 8-byte count of whole intervals elapsed
 * since the epoch. Dynamic truncation then reduces the digest to a zero-padded decimal code of the
 * configured length. generate returns that code with the seconds left in the current window, or
 * null when the algorithm is unknown or the key is rejected.
 */
package totp

import app.totp.factory.TotpGenerator
import com.melvavo.totp.model.StTotp
import com.melvavo.totp.model.StTotpConfig
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.pow

class HmacTotpGenerator(val config: StTotpConfig) : TotpGenerator {
    override fun generate(secret: String): StTotp? {
        return try {
            val secretKey = secret.toByteArray(Charsets.UTF_8)
            val secretKeySpec = SecretKeySpec(
                secretKey,
                config.totpAlgorithm,
            )

            val mac: Mac =
                Mac.getInstance(config.totpAlgorithm)
            mac.init(secretKeySpec)

            val byteArray = mac.doFinal(timeCounterBytes())
            // Dynamic truncation: four bytes starting at the offset given by the low nibble of the last byte
            val offset = byteArray[byteArray.size - 1].toInt() and 0xf

            // Masking the first byte with 0x7f clears the sign bit, so the 31-bit value built from
            // the four bytes is never negative.
            var totpInt = byteArray[offset].toInt() and 0x7f

            for (i in 1 until 4) {
                totpInt = totpInt shl 8 or (byteArray[offset + i].toInt() and 0xff)
            }

            // For length 6 the modulus is 1000000, so 123456789 gives 456789, and the format pads
            // a result such as 4567 to 004567.
            val generatedTotp = totpInt % 10.0.pow(config.totpLength).toInt()
            val formattedTotp = "%0${config.totpLength}d".format(generatedTotp)

            val timeStamp = System.currentTimeMillis() / 1000
            // Seconds left in the current window, for example 30 - (1000 % 30) = 20, with the
            // configured interval.
            val validity = (config.totpInterval.toDouble()) -
                    (timeStamp % config.totpInterval)

            StTotp(formattedTotp, validity, formattedTotp)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            null
        }
    }

    fun timeCounterBytes(): ByteArray {
        // Integer division yields whole elapsed intervals; with a 30-second interval, second 1000
        // gives counter 33.
        val timeCounter =
            (System.currentTimeMillis() / 1000) / config.totpInterval

        return ByteBuffer.allocate(8)
            .order(ByteOrder.BIG_ENDIAN)
            .putLong(timeCounter)
            .array()
    }
}
