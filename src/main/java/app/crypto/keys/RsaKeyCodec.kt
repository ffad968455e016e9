package app.crypto.keys

import android.util.Base64
import java.security.KeyPair

/** Base64 text forms of an RSA pair: X.509 SubjectPublicKeyInfo and PKCS#8 private key. */
object RsaKeyCodec {
    /**
     * NO_WRAP keeps each key on one line, with no line breaks to strip before storing or sending.
     */
    fun encodeRsaPublicKey(keyPair: KeyPair): String =
        Base64.encodeToString(keyPair.public.encoded, Base64.NO_WRAP)

    fun encodePrivateKey(keyPair: KeyPair): String =
        Base64.encodeToString(keyPair.private.encoded, Base64.NO_WRAP)
}
