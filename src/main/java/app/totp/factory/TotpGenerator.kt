package app.totp.factory

import com.melvavo.totp.model.StTotp

/** A TOTP engine: the code of the current interval for a shared secret, or null if it cannot. */
interface TotpGenerator {
    /**
     * Null means no code could be made for this secret, and callers must handle it.
     */
    fun generate(secret: String): StTotp?
}
