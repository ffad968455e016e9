// Stand-in for the device key store's key handle (AndroidKeyStoreSecretKey): names a key whose
// material stays in the store.
package platform.keystore;

import javax.crypto.SecretKey;

public final class StandInSecretKey implements SecretKey {
    final String alias;
    final transient SecretKey entryMaterial;
    private final String algorithm;

    StandInSecretKey(AndroidKeyStoreStandIn.Entry entry) {
        this.alias = entry.alias;
        this.entryMaterial = entry.material;
        this.algorithm = entry.material.getAlgorithm();
    }

    @Override
    public String getAlgorithm() {
        return algorithm;
    }

    /** Key store keys do not export their material. */
    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
