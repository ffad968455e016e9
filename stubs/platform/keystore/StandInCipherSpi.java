// Stand-in for the device's AndroidKeyStore AES CipherSpi: checks the key's authorizations and
// validity in AndroidKeyStoreStandIn, then runs the operation with the JDK's AES.
package platform.keystore;

import android.security.keystore.KeyProperties;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public final class StandInCipherSpi extends CipherSpi {
    private String mode = "CBC";
    private String padding = "PKCS7Padding";
    private Cipher jdk;

    @Override
    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        if (!mode.equals("CBC") && !mode.equals("GCM")) throw new NoSuchAlgorithmException(mode);
        this.mode = mode;
    }

    @Override
    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        if (!padding.equals("PKCS7Padding") && !padding.equals("NoPadding")) throw new NoSuchPaddingException(padding);
        this.padding = padding;
    }

    private Cipher open(int opmode, Key key) throws InvalidKeyException {
        if (!(key instanceof StandInSecretKey)) throw new InvalidKeyException("Not a key of this key store");
        int purpose = (opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.WRAP_MODE)
                ? KeyProperties.PURPOSE_ENCRYPT : KeyProperties.PURPOSE_DECRYPT;
        String blockMode = mode.equals("GCM") ? KeyProperties.BLOCK_MODE_GCM : KeyProperties.BLOCK_MODE_CBC;
        String pad = padding.equals("PKCS7Padding") ? KeyProperties.ENCRYPTION_PADDING_PKCS7 : KeyProperties.ENCRYPTION_PADDING_NONE;
        AndroidKeyStoreStandIn.Entry entry = AndroidKeyStoreStandIn.usable((StandInSecretKey) key, purpose, blockMode, pad);
        try {
            jdk = Cipher.getInstance("AES/" + mode + "/" + (padding.equals("PKCS7Padding") ? "PKCS5Padding" : "NoPadding"), "SunJCE");
        } catch (Exception e) {
            throw new InvalidKeyException(e);
        }
        return jdk;
    }

    private java.security.Key material(Key key) {
        return AndroidKeyStoreStandIn.ENTRIES.get(((StandInSecretKey) key).alias).material;
    }

    @Override
    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        open(opmode, key).init(opmode, material(key), random);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        open(opmode, key).init(opmode, material(key), params, random);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        open(opmode, key).init(opmode, material(key), params, random);
    }

    @Override
    protected int engineGetBlockSize() {
        return 16;
    }

    @Override
    protected int engineGetOutputSize(int inputLen) {
        return jdk.getOutputSize(inputLen);
    }

    @Override
    protected byte[] engineGetIV() {
        return jdk == null ? null : jdk.getIV();
    }

    @Override
    protected AlgorithmParameters engineGetParameters() {
        return jdk == null ? null : jdk.getParameters();
    }

    @Override
    protected byte[] engineUpdate(byte[] input, int offset, int len) {
        return jdk.update(input, offset, len);
    }

    @Override
    protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset) throws ShortBufferException {
        return jdk.update(input, offset, len, output, outOffset);
    }

    @Override
    protected void engineUpdateAAD(byte[] src, int offset, int len) {
        jdk.updateAAD(src, offset, len);
    }

    @Override
    protected byte[] engineDoFinal(byte[] input, int offset, int len) throws IllegalBlockSizeException, BadPaddingException {
        // Cipher.doFinal() hands on no input.
        return input == null ? jdk.doFinal() : jdk.doFinal(input, offset, len);
    }

    @Override
    protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        return jdk.doFinal(input, offset, len, output, outOffset);
    }
}
