// Stand-in for the device's AndroidKeyStore AES KeyGeneratorSpi: makes the key with the JDK and
// keeps it in AndroidKeyStoreStandIn under the spec's alias.
package platform.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class StandInKeyGeneratorSpi extends KeyGeneratorSpi {
    private KeyGenParameterSpec spec;
    private SecureRandom random;

    @Override
    protected void engineInit(SecureRandom random) {
        throw new UnsupportedOperationException("A KeyGenParameterSpec is required");
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
        }
        KeyGenParameterSpec s = (KeyGenParameterSpec) params;
        int size = s.getKeySize() == -1 ? 128 : s.getKeySize();
        if (size != 128 && size != 192 && size != 256) {
            throw new InvalidAlgorithmParameterException("Unsupported AES key size " + size);
        }
        this.spec = s;
        this.random = random;
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        throw new UnsupportedOperationException("A KeyGenParameterSpec is required");
    }

    @Override
    protected SecretKey engineGenerateKey() {
        if (spec == null) throw new IllegalStateException("Not initialized");
        try {
            KeyGenerator jdk = KeyGenerator.getInstance("AES", "SunJCE");
            int size = spec.getKeySize() == -1 ? 128 : spec.getKeySize();
            // Key material comes from the caller's SecureRandom or the JDK's here; on the device
            // it is made inside the secure hardware.
            if (random != null) jdk.init(size, random); else jdk.init(size);
            return new StandInSecretKey(AndroidKeyStoreStandIn.create(spec, jdk.generateKey()));
        } catch (NoSuchAlgorithmException | java.security.NoSuchProviderException | InvalidAlgorithmParameterException e) {
            throw new ProviderException("Failed to generate key", e);
        }
    }
}
