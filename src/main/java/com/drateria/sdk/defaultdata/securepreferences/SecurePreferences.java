/*
 * Wraps a SharedPreferences so that every value is stored as AES-256-GCM ciphertext under the
 * Base64 SHA-256 hash of its key. create loads a master key from Android KeyStore and uses it to
 * unwrap a random AES data key kept in the same preferences; on first use it generates and wraps
 * that key instead. Writes go through SecureEditor, which turns each typed value into a string,
 * encrypts it with a fresh IV and stores it under the hashed key. Reads hash the key, decrypt the
 * value and parse the string back. Each stored blob has the same layout: a 4-byte IV length, the
 * IV, then the ciphertext with its GCM tag, all Base64-encoded.
 */
package com.drateria.sdk.defaultdata.securepreferences;

import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A drop-in replacement for {@link SharedPreferences} that encrypts values before storing them to disk
 * and automatically decrypts them when reading
 *
 * <p>To get an instance, use the {@link #create} method. This method protects only values using
 * AES-256-GCM. Key names are protected by SHA256 hashing.</p>
 */
public class SecurePreferences implements SharedPreferences {

    /**
     * Specifies the size of the chunks, in bytes, with which values are encrypted / decrypted.
     */
    private static final int BATCH_SIZE = 1024 * 8;

    /**
     * NO_WRAP keeps encoded values and hashed keys on one line, with no trailing newline.
     */
    private static final int BASE64_FLAGS = Base64.NO_WRAP;
    private static final String AES_TRANSFORMATION_MODE = "AES/GCM/NoPadding";
    /**
     * Used only to wrap and unwrap the AES data key when the master key is an RSA key pair.
     */
    private static final String RSA_TRANSFORMATION_MODE = "RSA/ECB/PKCS1Padding";

    /**
     * Backing preferences that hold the hashed keys and encrypted values.
     */
    private final SharedPreferences mDelegate;

    /**
     * The AES data key that encrypts every value; the master key in Android KeyStore only protects
     * this key.
     */
    private final SecretKey mSecretKey;

    /**
     * Preference key under which the wrapped AES key is stored. This is not a secret.
     */
    private static final String KEY_SECRET_KEY = "__com.drateria.sdk.preferences.secure.key__";

    // Keystore provider holding the master keys
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * GCM tag length in bits, so each ciphertext carries a 16-byte tag.
     */
    private static final int AUTHENTICATION_TAG_LENGTH = 128;
    /**
     * Length in bytes of the random IV generated for each value encryption.
     */
    private static final int IV_SIZE = 12;

    /**
     * Instantiates a new SecurePreferences object.
     *
     * @param delegate        the {@link SharedPreferences} that will be used as storage backend
     * @param masterKeyAlias  the key used for AES operations
     * @deprecated use {@link #create(SharedPreferences, String)} instead.
     */
    @Deprecated
    public SecurePreferences(SharedPreferences delegate, SecretKey masterKeyAlias) {
        // Takes the key as given, with no keystore lookup.
        mDelegate = delegate;
        mSecretKey = masterKeyAlias;
    }

    /**
     * Instantiates a new SecurePreferences object.
     * <p>
     * Will fail and throw an exception if the device's KeyStore can't be accessed.
     *
     * @param delegate        the {@link SharedPreferences} that will be used as storage backend
     * @param masterKeyAlias  the alias of the master key inside Android KeyStore
     */
    public static SecurePreferences create(
            SharedPreferences delegate,
            String masterKeyAlias) throws GeneralSecurityException, IOException {
        // Throws GeneralSecurityException or IOException when the keystore cannot be read or the
        // stored key cannot be unwrapped.
        SecretKey key = getOrCreateKey(delegate, masterKeyAlias);
        return new SecurePreferences(delegate, key);
    }

    /**
     * Create a key and store it in the internal {@link SharedPreferences} encrypted with the
     * master key stored inside Android KeyStore.
     */
    private static SecretKey createAesKey(SharedPreferences prefs, KeyStore.Entry entry)
            throws GeneralSecurityException {
        // A fresh random 256-bit data key, made only when the preferences hold no wrapped key yet.
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(256);
        SecretKey key = keyGen.generateKey();

        byte[] secret;
        // The master key type picks the wrapping: an RSA key pair wraps with the public key from
        // its certificate, and a keystore AES key encrypts the raw key bytes with GCM.
        if (entry instanceof KeyStore.PrivateKeyEntry) {
            Cipher rsaWrapCipher = Cipher.getInstance(RSA_TRANSFORMATION_MODE);
            rsaWrapCipher.init(
                    Cipher.WRAP_MODE,
                    ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey());
            secret = rsaWrapCipher.wrap(key);
        } else if (entry instanceof KeyStore.SecretKeyEntry) {
            Cipher gcmEncCipher = Cipher.getInstance(AES_TRANSFORMATION_MODE);
            // No IV is passed, so the cipher creates its own; it is read back with getIV and
            // stored in front of the ciphertext.
            gcmEncCipher.init(Cipher.ENCRYPT_MODE, ((KeyStore.SecretKeyEntry) entry).getSecretKey());
            // Same layout that getAesKey reads: 4-byte IV length, the IV, then the 32 key bytes
            // plus the 16-byte tag, so an n-byte IV gives 4 + n + 48 bytes, for example 64 with a
            // 12-byte IV.
            secret = ByteBuffer.allocate(4  /* length */ + gcmEncCipher.getIV().length + gcmEncCipher.getOutputSize(key.getEncoded().length))
                               .putInt(gcmEncCipher.getIV().length)
                               .put(gcmEncCipher.getIV())
                               .put(gcmEncCipher.doFinal(key.getEncoded()))
                               .array();
        } else {
            throw new UnsupportedOperationException("MasterKey type=" + entry.getClass().getSimpleName() + " is not supported!");
        }

        // The wrapped key is stored under a hashed name like every other entry, and apply writes
        // it asynchronously.
        prefs.edit()
             .putString(hashPreferenceKey(KEY_SECRET_KEY), Base64.encodeToString(secret, BASE64_FLAGS))
             .apply();

        return key;
    }

    @NonNull
    private String decrypt(@NonNull final String value) throws GeneralSecurityException, IOException {
        // Splits a blob written by SecureEditor.encrypt: the first 4 bytes give the IV length, the
        // next that many bytes are the IV, and the rest is ciphertext plus tag.
        ByteBuffer cipherBuffer = ByteBuffer.wrap(Base64.decode(value.getBytes(), BASE64_FLAGS));
        final byte[] iv = new byte[cipherBuffer.getInt()];
        cipherBuffer.get(iv);
        final byte[] data = new byte[cipherBuffer.remaining()];
        cipherBuffer.get(data);

        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION_MODE);
        AlgorithmParameterSpec algorithmParameterSpec = getAlgorithmParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, mSecretKey, algorithmParameterSpec);
        // Pre-sized from getOutputSize, which for decryption is the input minus the 16-byte tag;
        // the 20 data bytes stored for "true" give 4.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(cipher.getOutputSize(data.length));

        // Decrypt the data in chunks of at most BATCH_SIZE bytes
        int length = data.length;
        for (int offset = 0; offset < length; ) {

            // With 20000 bytes of data the chunks are 8192, 8192 and 3616.
            int chunkLength = Math.min(BATCH_SIZE, length - offset);
            byte[] writeBuffer = cipher.update(data, offset, chunkLength);

            // update can return null when a chunk produces no output yet, since GCM decryption may
            // hold output back until doFinal has checked the tag.
            if (writeBuffer != null) {
                outputStream.write(writeBuffer);
            }

            offset += chunkLength;
        }

        // doFinal verifies the GCM tag and throws AEADBadTagException, a GeneralSecurityException,
        // if key, IV or data do not match.
        final byte[] finalBuffer = cipher.doFinal();
        if (finalBuffer != null) {
            outputStream.write(finalBuffer);
        }

        // Decoded with the platform default charset, the same one encrypt uses in getBytes, so the
        // string comes back unchanged.
        return outputStream.toString();
    }

    /**
     * Get (or create upon first execution) a key inside {@link SharedPreferences} and decrypt it
     * with the master key stored inside Android KeyStore.
     * @param delegate used to access the encrypted key
     * @param masterKeyAlias to use in order to decrypt the key
     */
    private static SecretKey getOrCreateKey(SharedPreferences delegate, String masterKeyAlias)
            throws GeneralSecurityException, IOException {

        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // AndroidKeyStore must be loaded, with no stream or password, before its entries can be
        // read.
        keyStore.load(null);

        // Fetched without protection parameters; the type of this entry decides between RSA and
        // AES handling.
        final KeyStore.Entry entry = keyStore.getEntry(masterKeyAlias, null);

        final String encodedEncryptedKey = delegate.getString(
                hashPreferenceKey(KEY_SECRET_KEY),
                null
        );
        SecretKey key;
        // With no stored wrapped key, this preferences file is used for the first time, so a new
        // data key is generated and saved.
        if (encodedEncryptedKey == null)
            key = createAesKey(delegate, entry);
        else
            key = getAesKey(encodedEncryptedKey, entry);

        return key;
    }

    private static SecretKey getAesKey(String encodedEncryptedKey, KeyStore.Entry entry)
            throws GeneralSecurityException {
        // Reverses createAesKey: the RSA private key unwraps what the public key wrapped, and the
        // result is typed as an AES secret key.
        if (entry instanceof KeyStore.PrivateKeyEntry) {
            Cipher rsaCipher = Cipher.getInstance(RSA_TRANSFORMATION_MODE);
            rsaCipher.init(Cipher.UNWRAP_MODE, ((KeyStore.PrivateKeyEntry) entry).getPrivateKey());
            return (SecretKey) rsaCipher.unwrap(
                    Base64.decode(encodedEncryptedKey, BASE64_FLAGS),
                    "AES",
                    Cipher.SECRET_KEY);
        } else if (entry instanceof KeyStore.SecretKeyEntry) {
            // Reads the same length-prefixed layout that createAesKey writes; the 32 decrypted
            // bytes become the AES data key.
            ByteBuffer cipherBuffer = ByteBuffer.wrap(Base64.decode(encodedEncryptedKey.getBytes(), BASE64_FLAGS));
            final byte[] iv = new byte[cipherBuffer.getInt()];
            cipherBuffer.get(iv);
            final byte[] data = new byte[cipherBuffer.remaining()];
            cipherBuffer.get(data);

            Cipher gcmDecCipher = Cipher.getInstance(AES_TRANSFORMATION_MODE);
            gcmDecCipher.init(
                    Cipher.DECRYPT_MODE,
                    ((KeyStore.SecretKeyEntry) entry).getSecretKey(),
                    new GCMParameterSpec(AUTHENTICATION_TAG_LENGTH, iv));
            return new SecretKeySpec(gcmDecCipher.doFinal(data), "AES");
        } else {
            throw new UnsupportedOperationException("MasterKey type=" + entry.getClass().getSimpleName() + " is not supported!");
        }
    }

    private AlgorithmParameterSpec getAlgorithmParameterSpec(byte[] iv) {
        // Shared by encryption and decryption so both sides use a 128-bit tag.
        return new GCMParameterSpec(AUTHENTICATION_TAG_LENGTH, iv);
    }

    /**
     * Wraps the backing editor so that every put encrypts its value and hashes its key; changes
     * stay staged in the backing editor until apply or commit.
     */
    private class SecureEditor implements Editor {

        private final Editor mDelegate;

        SecureEditor(Editor delegate) {
            mDelegate = delegate;
        }

        @NonNull
        private String encrypt(@NonNull final String cleartext) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION_MODE);
            // A fresh random IV on every call, so encrypting the same text twice yields different
            // blobs.
            cipher.init(Cipher.ENCRYPT_MODE, mSecretKey, getAlgorithmParameterSpec(generateIv()));
            byte[] cleartextBuffer = cleartext.getBytes();

            // Sized for the whole blob: "true" gives 4 + 12 + (4 + 16) = 36 bytes, which Base64
            // turns into 48 characters.
            ByteBuffer cipherBuffer =
                    ByteBuffer.allocate(4 /* count */ + cipher.getIV().length + cipher.getOutputSize(cleartextBuffer.length))
                              .putInt(cipher.getIV().length)
                              .put(cipher.getIV());

            // Encrypt the cleartext in chunks of at most BATCH_SIZE bytes
            int length = cleartextBuffer.length;
            // Chunked the same way decrypt reads, with at most 8192 bytes per update.
            for (int offset = 0; offset < length; ) {

                int chunkLength = Math.min(BATCH_SIZE, length - offset);
                byte[] writeBuffer = cipher.update(cleartextBuffer, offset, chunkLength);

                if (writeBuffer != null) {
                    cipherBuffer.put(writeBuffer);
                }

                offset += chunkLength;
            }

            // doFinal flushes any remaining ciphertext and appends the 16-byte tag.
            final byte[] finalBuffer = cipher.doFinal();

            if (finalBuffer != null) {
                cipherBuffer.put(finalBuffer);
            }

            return new String(Base64.encode(cipherBuffer.array(), BASE64_FLAGS));
        }

        private byte[] generateIv() {
            byte[] b = new byte[IV_SIZE];
            SecureRandom random = new SecureRandom();
            random.nextBytes(b);
            return b;
        }

        /**
         * Synchronized per editor, so concurrent puts on one editor encrypt and stage one at a
         * time.
         */
        private synchronized Editor putEncrypted(@NonNull final String key, @Nullable final String value) {
            String val = null;
            try {
                // A null value is passed on unencrypted, and a null putString on an Android editor
                // acts as a remove.
                if(value != null) {
                    val = encrypt(value);
                }
            } catch (GeneralSecurityException e) {
                // Crypto failures become an unchecked SecurityException because the Editor methods
                // declare no checked exceptions.
                throw new SecurityException("Encryption failed for key=" + key, e);
            }
            mDelegate.putString(hashPreferenceKey(key), val);
            return this;
        }

        @Override
        public void apply() {
            mDelegate.apply();
        }

        @Override
        public Editor clear() {
            // Android applies a clear before any puts staged in the same editor, whatever the call
            // order, so the key put back below survives.
            mDelegate.clear();
            // Keep the wrapped AES key so values written after clearing remain readable.
            String wrappedKey = SecurePreferences.this.mDelegate.getString(hashPreferenceKey(KEY_SECRET_KEY), null);
            if (wrappedKey != null) {
                mDelegate.putString(hashPreferenceKey(KEY_SECRET_KEY), wrappedKey);
            }
            return this;
        }

        @Override
        public boolean commit() {
            return mDelegate.commit();
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            // Typed values are stored as their string form and parsed back by the matching getter,
            // so getInt on a key written with putBoolean throws NumberFormatException.
            return putEncrypted(key, String.valueOf(value));
        }

        @Override
        public Editor putFloat(String key, float value) {
            return putEncrypted(key, String.valueOf(value));
        }

        @Override
        public Editor putInt(String key, int value) {
            return putEncrypted(key, String.valueOf(value));
        }

        @Override
        public Editor putLong(String key, long value) {
            return putEncrypted(key, String.valueOf(value));
        }

        @Override
        public Editor putString(String key, @Nullable String value) {
            return putEncrypted(key, value);
        }

        @Override
        public Editor putStringSet(String key, @Nullable Set<String> values) {
            // A null set goes straight to the backing editor under the hashed key.
            if(values == null) {
                mDelegate.putStringSet(hashPreferenceKey(key), null);
                return this;
            }
            Set<String> encryptedValues = new HashSet<>(values.size());
            for (String value : values) {
                try {
                    // Each member is encrypted with its own IV.
                    encryptedValues.add(encrypt(value));
                } catch (GeneralSecurityException e) {
                    throw new SecurityException("Encryption failed", e);
                }
            }
            mDelegate.putStringSet(hashPreferenceKey(key), encryptedValues);
            return this;
        }

        @Override
        public Editor remove(String key) {
            // The backing file holds only the hashed name, so the key must be hashed for the
            // removal as well.
            mDelegate.remove(hashPreferenceKey(key));
            return this;
        }
    }

    @Override
    public Map<String, ?> getAll() {
        // Returns the backing map as is: hashed keys, encrypted values and the wrapped-key entry,
        // none of them decrypted.
        return mDelegate.getAll();
    }

    @Nullable
    private synchronized String getDecrypted(@NonNull final String key) {
        long start = System.currentTimeMillis();
        String decrypted = null;
        String encrypted = mDelegate.getString(hashPreferenceKey(key), null);
        if (encrypted != null) {
            try {
                decrypted = decrypt(encrypted);
            } catch (GeneralSecurityException | IOException e) {
                // A stored value that fails to decrypt or verify makes the getter throw rather
                // than return the default.
                throw new SecurityException("Decryption failed for key=" + key, e);
            }
        }
        return decrypted;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String val = getDecrypted(key);
        // An absent key returns defValue, and a present one is parsed from its decrypted string.
        return  val != null ? Boolean.parseBoolean(val) : defValue;
    }

    @Override
    public float getFloat(String key, float defValue) {
        String val = getDecrypted(key);
        return  val != null ? Float.parseFloat(val) : defValue;
    }

    @Override
    public int getInt(String key, int defValue) {
        String val = getDecrypted(key);
        return  val != null ? Integer.parseInt(val) : defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        String val = getDecrypted(key);
        return  val != null ? Long.parseLong(val) : defValue;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        String val = getDecrypted(key);
        return val != null ? val : defValue;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        // Each encrypted member is decrypted on its own into a new HashSet.
        Set<String> encryptedValues = mDelegate.getStringSet(hashPreferenceKey(key), null);
        if (encryptedValues == null) {
            return defValues;
        }
        Set<String> decryptedValues = new HashSet<>(encryptedValues.size());
        for (String encryptedValue : encryptedValues) {
            try {
                decryptedValues.add(decrypt(encryptedValue));
            } catch (GeneralSecurityException | IOException e) {
                throw new SecurityException("Decryption failed for key=" + key, e);
            }
        }
        return decryptedValues;
    }

    @Override
    public boolean contains(String key) {
        // Hashes the name the same way the puts do, so the lookup finds the stored entry.
        return mDelegate.contains(hashPreferenceKey(key));
    }

    /**
     * Returns a Base64-encoded SHA256 hash of {@code preferenceKey}.
     *
     * @param preferenceKey The key of the preference to hash
     * @return The SHA256 hash of the key
     */
    @NonNull
    private static String hashPreferenceKey(@NonNull final String preferenceKey) {
        // Any name yields 32 digest bytes, which Base64 NO_WRAP turns into a 44-character key
        // ending in "=".
        String result;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = preferenceKey.getBytes(StandardCharsets.UTF_8);
            digest.update(bytes, 0, bytes.length);
            byte[] key = digest.digest();

            result = Base64.encodeToString(key, BASE64_FLAGS);
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required algorithm on Java platforms; the checked exception is rethrown
            // unchecked.
            throw new SecurityException(e);
        }
        return result;
    }

    @Override
    public Editor edit() {
        // Each call wraps a new backing editor, so staged changes belong to that editor alone.
        return new SecureEditor(mDelegate.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Listeners are registered on the backing preferences, so they receive hashed keys rather
        // than the names passed to the puts.
        mDelegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mDelegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

}
