/*
 * Pairs an asymmetric CryptoOperator with access through the StCryptoASymmetricOperator companion.
 * The constructor asks CryptoOperatorFactory once for the ASYMMETRIC operator and keeps it,
 * getOperator hands back that same instance, and getInstance defers entirely to the companion.
 */
package crypto;

import cipher.CryptoOperator;
import cipher.CryptoOperatorFactory;

import com.melvavo.secure.StCryptoASymmetricOperator;
import com.melvavo.secure.type.StCryptographyType;

public final class AsymmetricCryptoHolder {

    public static volatile AsymmetricCryptoHolder instance;
    public static final StCryptoASymmetricOperator.Companion companion =
            StCryptoASymmetricOperator.Companion;
    public final CryptoOperator mOperator;
    public AsymmetricCryptoHolder() {
        mOperator = CryptoOperatorFactory.create(StCryptographyType.ASYMMETRIC);
    }

    public static AsymmetricCryptoHolder getInstance() {
        return companion.getInstance();
    }

    public CryptoOperator getOperator() {
        return mOperator;
    }
}
