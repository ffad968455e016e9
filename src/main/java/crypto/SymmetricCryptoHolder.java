/*
 * Symmetric counterpart of the asymmetric holder. Its constructor fetches a SYMMETRIC
 * CryptoOperator from CryptoOperatorFactory once, getOperator returns that fixed instance, and
 * getInstance returns whatever the StCryptoSymmetricOperator companion provides.
 */
package crypto;

import cipher.CryptoOperator;
import cipher.CryptoOperatorFactory;

import com.melvavo.secure.StCryptoSymmetricOperator;
import com.melvavo.secure.type.StCryptographyType;

public final class SymmetricCryptoHolder {

    public static volatile SymmetricCryptoHolder instance;
    public static final StCryptoSymmetricOperator.Companion companion =
            StCryptoSymmetricOperator.Companion;
    public final CryptoOperator mOperator;
    public SymmetricCryptoHolder() {
        mOperator = CryptoOperatorFactory.create(StCryptographyType.SYMMETRIC);
    }

    public static SymmetricCryptoHolder getInstance() {
        return companion.getInstance();
    }

    public CryptoOperator getOperator() {
        return mOperator;
    }
}
