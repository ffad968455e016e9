package cipher;

import com.melvavo.secure.type.StCryptographyType;

/** Gives the operator of a kind of cryptography. */
public final class CryptoOperatorFactory {

    private CryptoOperatorFactory() {
    }

    /**
     * A null type makes the switch throw NullPointerException; an unhandled value throws
     * IllegalArgumentException.
     */
    public static CryptoOperator create(StCryptographyType type) {
        switch (type) {
            case ASYMMETRIC:
                return new RsaCryptoOperator();
            case SYMMETRIC:
                return new AesCryptoOperator();
            default:
                throw new IllegalArgumentException("Unknown cryptography type " + type);
        }
    }
}
