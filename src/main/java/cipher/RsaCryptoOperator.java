package cipher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA (PKCS#1 v1.5 padding) with Base64 keys: encrypts for an X.509 public key, decrypts with a
 * PKCS#8 private key; cipher text is Base64.
 */
final class RsaCryptoOperator implements CryptoOperator {

    /**
     * PKCS#1 v1.5 limits one plaintext to the key size in bytes minus 11, e.g. 245 bytes for a
     * 2048-bit key; doFinal fails on more.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    @Override
    public String encrypt(String keyAlias, String plainText)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // keyAlias here is the Base64 X.509 public key itself, as RsaKeyCodec.encodeRsaPublicKey
        // gives it.
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(keyAlias, Base64.NO_WRAP))));
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String keyAlias, String cipherText)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // For decryption keyAlias must be the Base64 PKCS#8 private key, as
        // RsaKeyCodec.encodePrivateKey gives it.
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(keyAlias, Base64.NO_WRAP))));
        // The decrypted bytes are read as UTF-8, matching how encrypt turned the text into bytes.
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
