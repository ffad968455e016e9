// Stand-in for the device's "AndroidKeyStore" JCA provider (keystore2 service and its secure
// hardware), which Robolectric does not have. Keys are generated and used with the JDK's crypto and
// kept in this process, honouring the KeyGenParameterSpec parts the app uses: purposes, block
// modes, paddings, key size and invalidation by a change of the enrolled biometrics
// (read from the platform's FingerprintManager when the key is made and when it is used).
package platform.keystore;

import android.app.ActivityThread;
import android.app.Application;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.security.InvalidAlgorithmParameterException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;

public final class AndroidKeyStoreStandIn extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** Keys of the device, by alias. */
    static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    /**
     * Registers the provider, as the platform does at process start; one left by another class
     * loader (another Robolectric sandbox in the same JVM) is replaced.
     */
    public static synchronized void install() {
        Provider present = Security.getProvider(NAME);
        if (present != null && present.getClass() != AndroidKeyStoreStandIn.class) {
            Security.removeProvider(NAME);
            present = null;
        }
        if (present == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    private AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "Device key store stand-in");
        put("KeyStore." + NAME, StandInKeyStoreSpi.class.getName());
        put("KeyGenerator.AES", StandInKeyGeneratorSpi.class.getName());
        // The device provider also offers AES in ECB and CTR modes; only CBC and GCM are
        // registered here.
        for (String transformation : new String[]{"AES/CBC/PKCS7Padding", "AES/CBC/NoPadding", "AES/GCM/NoPadding"}) {
            put("Cipher." + transformation, StandInCipherSpi.class.getName());
            put("Cipher." + transformation + " SupportedKeyClasses", StandInSecretKey.class.getName());
        }
    }

    /** A key of the store: its material never leaves the stand-in, as on the device. */
    static final class Entry {
        final String alias;
        final SecretKey material;
        final KeyGenParameterSpec spec;
        final List<Integer> enrollment;
        final Date created = new Date();

        Entry(String alias, SecretKey material, KeyGenParameterSpec spec, List<Integer> enrollment) {
            this.alias = alias;
            this.material = material;
            this.spec = spec;
            this.enrollment = enrollment;
        }
    }

    /** Ids of the biometrics enrolled on the device now. */
    static List<Integer> enrolledBiometrics() {
        Application app = ActivityThread.currentApplication();
        FingerprintManager manager = app == null ? null : app.getSystemService(FingerprintManager.class);
        if (manager == null) return Collections.emptyList();
        List<Integer> ids = new ArrayList<>();
        List<Fingerprint> enrolled = manager.getEnrolledFingerprints();
        if (enrolled != null) {
            for (Fingerprint f : enrolled) ids.add(f.getBiometricId());
        }
        Collections.sort(ids);
        return ids;
    }

    /** Makes a key as the device does, refusing a user-authenticated key without enrolled biometrics. */
    static Entry create(KeyGenParameterSpec spec, SecretKey material) throws InvalidAlgorithmParameterException {
        List<Integer> enrollment = enrolledBiometrics();
        if (spec.isUserAuthenticationRequired() && spec.isInvalidatedByBiometricEnrollment() && enrollment.isEmpty()) {
            throw new InvalidAlgorithmParameterException(
                    "At least one biometric must be enrolled to create keys requiring user authentication for every use");
        }
        Entry entry = new Entry(spec.getKeystoreAlias(), material, spec, enrollment);
        // Keys stay only in this map, while device keys persist across process restarts.
        ENTRIES.put(entry.alias, entry);
        return entry;
    }

    /** The entry a key names, checked as the device checks it before an operation. */
    static Entry usable(StandInSecretKey key, int purpose, String blockMode, String padding)
            throws java.security.InvalidKeyException {
        Entry entry = ENTRIES.get(key.alias);
        if (entry == null || entry.material != key.entryMaterial) {
            throw new java.security.InvalidKeyException("Key " + key.alias + " no longer exists");
        }
        KeyGenParameterSpec spec = entry.spec;
        // Only the enrollment is checked here; the device also refuses to use such a key until the
        // user has authenticated.
        if (spec.isUserAuthenticationRequired() && spec.isInvalidatedByBiometricEnrollment()
                && !entry.enrollment.equals(enrolledBiometrics())) {
            throw new KeyPermanentlyInvalidatedException();
        }
        if ((spec.getPurposes() & purpose) == 0) {
            throw new java.security.InvalidKeyException("Key not authorized for this purpose");
        }
        if (!Arrays.asList(spec.getBlockModes()).contains(blockMode)) {
            throw new java.security.InvalidKeyException("Block mode " + blockMode + " not authorized for key");
        }
        String p = padding.equals(KeyProperties.ENCRYPTION_PADDING_NONE) ? KeyProperties.ENCRYPTION_PADDING_NONE : padding;
        if (!p.equals(KeyProperties.ENCRYPTION_PADDING_NONE) && !Arrays.asList(spec.getEncryptionPaddings()).contains(p)) {
            throw new java.security.InvalidKeyException("Padding " + padding + " not authorized for key");
        }
        return entry;
    }
}
