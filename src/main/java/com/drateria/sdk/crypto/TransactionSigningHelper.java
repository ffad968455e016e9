/*
 * Creates key pairs in the Android keystore under an alias and uses them to encrypt and decrypt
 * with RSA/PKCS1, to sign data and to report whether a private key sits in secure hardware. It
 * also verifies Base64 signatures against a Base64 X.509 public key without touching the keystore,
 * and lists the algorithms offered by the installed providers. Generation goes from
 * generateKeyPair to getAlgorithmParameterSpec, which picks a spec builder by API level, purpose
 * and algorithm; the generated private key stays in the store. Each keystore method opens and
 * loads "AndroidKeyStore" afresh, so nothing is shared but TAG. A key must first be generated
 * under an alias before decrypt, encrypt, signData or getPublicKey can find it.
 */
package com.drateria.sdk.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class TransactionSigningHelper {

    /**
     * Log tag for the warnings written by signData and verifyData.
     */
    private static String TAG = TransactionSigningHelper.class.getCanonicalName();

    /**
     * Chooses the branch in getAlgorithmParameterSpec: on API 23 and up ENCRYPT accepts only RSA,
     * while SIGNING accepts RSA or EC.
     */
    public enum KeyPurpse {
        SIGNING, ENCRYPT
    }

    /**
     * If the alias is missing, getEntry returns null, the cast passes and getPrivateKey throws a
     * NullPointerException; an entry that is not a private key entry fails the cast instead.
     */
    public static byte[] decrypt(String alias, byte[] data) throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException, NoSuchPaddingException, InvalidKeyException, IOException, CertificateException {

        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) ks.getEntry(alias, null);

        // Use the private AndroidKeyStore key to decrypt the input:
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        // The cipher stream hands back decrypted bytes as it reads; RSA produces its output only
        // once the input stream ends, so the loop has to run to -1.
        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(data), cipher);
        ArrayList<Byte> bytes = new ArrayList<>();

        int b;
        while ((b = cipherInputStream.read()) != -1) {
            bytes.add((byte) b);
        }

        // Unboxes the collected bytes into a primitive array, keeping the order in which they were
        // read.
        int i = 0;
        byte [] outputData = new byte[bytes.size()];
        for (Byte j : bytes) {
            outputData[i] = j;
            i++;
        }

        return outputData;
    }

    /**
     * Encrypts with the public key from the alias's certificate, so the private key is never used;
     * a missing alias fails as in decrypt.
     */
    public static byte[] encrypt(String alias, byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException, UnrecoverableEntryException, KeyStoreException, CertificateException {

        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) ks.getEntry(alias, null);

        // encrypt the given data:
        RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        cipherOutputStream.write(data);
        // Closing the stream is what runs the cipher's final step, and RSA holds all input until
        // then, so reading the buffer before close would give no bytes; with PKCS1 padding the
        // input may be at most the modulus size minus 11, for example 245 bytes for a 2048-bit
        // key.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    /**
     * The spec is built first because it carries the alias under which the generator stores the
     * new pair; only the public half is returned.
     */
    public static PublicKey generateKeyPair(String alias, KeyPurpse purpose, String algorithm, Context context) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        AlgorithmParameterSpec spec = getAlgorithmParameterSpec(alias, purpose, algorithm, context);
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");
        keyPairGenerator.initialize(spec);
        return keyPairGenerator.generateKeyPair().getPublic();
    }

    public static Pair<String, PublicKey> generateKeyPairForSigning(Context context, String algorithm) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // A fresh random UUID alias makes every call create a new entry, so the caller must keep
        // the returned alias in order to sign later.
        String alias = UUID.randomUUID().toString();
        PublicKey pubKey = generateKeyPair(alias, KeyPurpse.SIGNING, algorithm, context);
        return Pair.create(alias, pubKey);
    }

    /**
     * Below API 23 this reaches the old-Android spec, which sets no purpose or padding.
     */
    public static PublicKey generateRSAKeyPairForEncryption(String alias, Context context) throws Exception {
        return generateKeyPair(alias, KeyPurpse.ENCRYPT, "RSA", context);
    }

    /**
     * The certificate validity runs from now to ten years on, so a key made on a given day gets an
     * end date ten calendar years after that day.
     */
    private static AlgorithmParameterSpec getAlgorithmParameterSpec(String alias, KeyPurpse purpose, String algorithm, Context context) {
        final AlgorithmParameterSpec spec;
        final Calendar start = Calendar.getInstance();
        final Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 10);
        // KeyGenParameterSpec needs API 23, so older devices take the else branch whatever the
        // purpose or algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            spec = null;
            if (purpose == KeyPurpse.ENCRYPT) {
                if ("RSA".equals(algorithm))
                    return getRSASpecForNewAndroid(alias, start, end);
                else
                    throw new UnsupportedOperationException("Algorithm: " + algorithm + " not supported for encryption.");
            }
            if (purpose == KeyPurpse.SIGNING) {
                if ("RSA".equals(algorithm))
                    return getSpecForSigningWithRSA(alias, start, end);
                else if ("EC".equals(algorithm))
                    return getSpecForSigningWithEC(alias);
            }
        } else {
            return getSpecForSigningOnOldAndroid(alias, start, end, context);
        }
        // Reached only on API 23 and up when the purpose is SIGNING and the algorithm is neither
        // "RSA" nor "EC", so the caller gets a null spec.
        return spec;
    }

    /**
     * Adds the algorithm name of every service of every provider; the set merges names that
     * several providers or service types share, and its order is not defined.
     */
    public static Set<String> getAvailableAlgorithms() {
        Set<String> availableAlgorithms = new HashSet<>();
        for (Provider provider : Security.getProviders()) {
            for (Provider.Service service : provider.getServices()) {
                availableAlgorithms.add(service.getAlgorithm());
            }
        }
        return availableAlgorithms;
    }

    public static String getAvailableAlgorithmsAsCommaSeparatedString() {
        StringBuilder builder = new StringBuilder();
        Set<String> algorithms = getAvailableAlgorithms();
        int count = algorithms.size();
        for (String algorithm : algorithms) {
            builder.append(algorithm);
            // The count is decremented before the test, so a comma follows every name but the
            // last: with three names the count goes 2, 1, 0, which gives "A,B,C"; an empty set
            // gives "".
            if (--count > 0) builder.append(",");
        }
        return builder.toString();
    }

    /**
     * Reads the key from the entry's certificate, so a missing alias ends in a
     * NullPointerException as in decrypt.
     */
    public static PublicKey getPublicKey(String alias) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableEntryException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) ks.getEntry(alias, null);

        return privateKeyEntry.getCertificate().getPublicKey();
    }

    /**
     * The key allows only PKCS1 encryption padding, which matches the "RSA/ECB/PKCS1Padding"
     * transformation used by encrypt and decrypt. The serial is a random 256-bit value and is
     * never negative.
     */
    @SuppressLint("NewApi")
    private static AlgorithmParameterSpec getRSASpecForNewAndroid(String alias, Calendar start, Calendar end) {

        return new KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                .setCertificateSubject(new X500Principal("CN=" + alias + ", O=Android Authority"))
                .setCertificateSerialNumber(new BigInteger(256, new SecureRandom()))
                .setCertificateNotBefore(start.getTime())
                .setCertificateNotAfter(end.getTime())
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build();
    }

    /**
     * The only spec used below API 23, for both purposes and for any algorithm name; it sets no
     * purpose, digest or padding limits.
     */
    @SuppressLint("NewApi")
    private static AlgorithmParameterSpec getSpecForSigningOnOldAndroid(String alias, Calendar start, Calendar end, Context context) {
        return new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(new X500Principal("CN=" + alias))
                .setSerialNumber(new BigInteger(256, new SecureRandom()))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
    }

    /**
     * The key is on the P-256 curve and allows SHA-256, SHA-384 and SHA-512, so signData can use
     * for example "SHA256withECDSA" or "SHA512withECDSA". No certificate subject or dates are set,
     * so the keystore defaults apply.
     */
    @SuppressLint("NewApi")
    private static AlgorithmParameterSpec getSpecForSigningWithEC(String alias) {
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))

                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)

                .build();
    }

    /**
     * Restricts the key to SHA-256 with PKCS1 signature padding, so "SHA256withRSA" is the
     * algorithm that matches this key in signData.
     */
    @SuppressLint("NewApi")
    private static AlgorithmParameterSpec getSpecForSigningWithRSA(String alias, Calendar start, Calendar end) {
        return new KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_SIGN)
                .setCertificateSubject(new X500Principal("CN=" + alias))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .setCertificateSerialNumber(new BigInteger(256, new SecureRandom()))
                .setCertificateNotBefore(start.getTime())
                .setCertificateNotAfter(end.getTime())
                .build();
    }

    /**
     * Checks only the private half, through the PrivateKey overload.
     */
    public static boolean isInSecureHardware(KeyPair keyPair) {
        PrivateKey key = keyPair.getPrivate();
        return isInSecureHardware(key);
    }

    /**
     * Returns null instead of throwing when the alias is missing or holds no private key, writing
     * two warnings. The algorithm must fit the key type and the digests allowed when the key was
     * made.
     */
    public static byte[] signData(String alias, byte[] dataToSign, String algorithm) throws KeyStoreException, UnrecoverableEntryException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, IOException, CertificateException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        KeyStore.Entry entry = ks.getEntry(alias, null);

        if (entry == null) {
            Log.w(TAG, "No key found under alias: " + alias);
            Log.w(TAG, "Exiting signData()...");
            return null;
        }
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            Log.w(TAG, "Not an instance of a PrivateKeyEntry");
            Log.w(TAG, "Exiting signData()...");
            return null;
        }
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(((KeyStore.PrivateKeyEntry) entry).getPrivateKey());
        signature.update(dataToSign);
        return signature.sign();
    }

    public static boolean verifyData(String publicKey, String plainTextData, String base64Signature, String algorithm) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableEntryException, InvalidKeyException, SignatureException {

        // Uses the platform default charset, so the signer must have signed the same bytes for the
        // check to pass.
        byte[] data = plainTextData.getBytes();
        byte[] signature;

        if (base64Signature == null) {
            Log.w(TAG, "Invalid signature.");
            Log.w(TAG, "Exiting verifyData()...");
            return false;
        }
        byte[] pubKeyBase64 = null;
        try {
            signature = Base64.decode(base64Signature, Base64.DEFAULT);
            pubKeyBase64 = Base64.decode(publicKey, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Bad Base64 in either argument throws an Error, not an Exception, so callers that
            // catch Exception will not catch it.
            throw new Error("Invalid Base64");
        }

        // An unknown algorithm name throws here, before the RSA/EC check below.
        Signature verifier = Signature.getInstance(algorithm);

        KeyFactory keyFactory;
        X509EncodedKeySpec spec = new X509EncodedKeySpec(pubKeyBase64);

        // The key family is chosen by substring, and RSA is tested first: "SHA256withRSA" leads to
        // RSA, while "SHA256withECDSA" contains "EC" and leads to EC.
        if (algorithm.contains("RSA")) {
            keyFactory = KeyFactory.getInstance("RSA");
        } else if (algorithm.contains("EC")) {
            keyFactory = KeyFactory.getInstance("EC");
        } else {
            throw new UnsupportedOperationException("Algorithm " +algorithm +" is not supported. Supported are RSA, for example 'SHA256withRSA', or EC, example 'SHA256withECDSA'");
        }

        PublicKey keyObject = null;
        try {
            keyObject = keyFactory.generatePublic(spec);
        } catch (InvalidKeySpecException e) {
            return false;
        }

        verifier.initVerify(keyObject);
        verifier.update(data);
        return verifier.verify(signature);
    }

    /**
     * On API 23 and up a key from outside AndroidKeyStore fails getKeySpec and leads to an
     * UnsupportedOperationException; below API 23 the result is false without any check.
     */
    public static boolean isInSecureHardware(PrivateKey key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                KeyFactory factory = KeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
                KeyInfo keyInfo = factory.getKeySpec(key, KeyInfo.class);
                return keyInfo.isInsideSecureHardware();
            } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidKeySpecException e) {
                e.printStackTrace();
                throw new UnsupportedOperationException("Operation not supported");
            }
        } else return false;
    }
}
