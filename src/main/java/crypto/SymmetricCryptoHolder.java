package crypto;

import cipher.CryptoOperator;
import cipher.CryptoOperatorFactory;

import com.melvavo.secure.StCryptoSymmetricOperator$Companion;
import com.melvavo.secure.type.StCryptographyType;

public final class SymmetricCryptoHolder {

    /**
     * Volatile so a holder published by one thread is seen fully built by others; nothing here
     * assigns it.
     */
    public static volatile SymmetricCryptoHolder instance;
    public static final StCryptoSymmetricOperator$Companion companion =
            new StCryptoSymmetricOperator$Companion(null);
    public final CryptoOperator mOperator;
    public SymmetricCryptoHolder() {
        // Picks the symmetric operator once per holder; the field is final and never replaced.
        mOperator = CryptoOperatorFactory.create(StCryptographyType.SYMMETRIC);
    }
}
