package cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Contract for cryptographic operations.
 * Implementations may use symmetric or asymmetric encryption.
 */
public interface CryptoOperator {

    /**
     * Encrypts plain text.
     *
     * @param keyAlias  Key to use
     * @param plainText Input text
     * @return Encrypted cipher text
     */
    String encrypt(String keyAlias, String plainText)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            InvalidParameterSpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * Decrypts cipher text.
     *
     * @param keyAlias   Key to use
     * @param cipherText Encrypted text
     * @return Original plain text
     */
    String decrypt(String keyAlias, String cipherText)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            InvalidParameterSpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException;
}
