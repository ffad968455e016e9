package cipher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with the server's shared key (Base64 of 16, 24 or 32 bytes, else the key text's UTF-8
 * bytes); cipher text is Base64 of the 12-byte IV followed by the sealed data.
 */
final class AesCryptoOperator implements CryptoOperator {

    /**
     * GCM needs no padding; doFinal appends the 16-byte (128-bit) tag to the cipher text.
     */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    @Override
    public String encrypt(String keyAlias, String plainText)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A fresh random IV on every call, because reusing an IV with the same key breaks GCM.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(keyAlias), new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // Layout is IV, then cipher text and tag: 5 plaintext bytes give 12 + 5 + 16 = 33 bytes.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String keyAlias, String cipherText)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
        // Data no longer than the IV holds nothing to open; a valid text is at least 28 bytes (IV
        // plus tag).
        if (data.length <= IV_LENGTH) throw new IllegalBlockSizeException("Cipher text too short");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read back from the first 12 bytes of the decoded data.
        cipher.init(Cipher.DECRYPT_MODE, key(keyAlias), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String sharedKey) throws InvalidKeyException {
        byte[] bytes;
        try {
            // Text that is not Base64 throws here and falls back to its UTF-8 bytes below.
            bytes = Base64.decode(sharedKey, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            bytes = null;
        }
        // A 32-character key made only of Base64 letters decodes to 24 bytes and is used that way,
        // not as its text.
        if (bytes == null || (bytes.length != 16 && bytes.length != 24 && bytes.length != 32)) {
            bytes = sharedKey.getBytes(StandardCharsets.UTF_8);
        }
        // Neither reading gave 16, 24 or 32 bytes, so no AES key can be formed.
        if (bytes.length != 16 && bytes.length != 24 && bytes.length != 32) {
            throw new InvalidKeyException("Shared key must be 128, 192 or 256 bits");
        }
        return new SecretKeySpec(bytes, "AES");
    }
}
