package app.totp

import com.melvavo.totp.model.StTotpConfig
import totp.HmacTotpGenerator

/**
 * Holds the TOTP engine built for the current configuration (key-spec HMAC, RFC 6238).
 */
class TotpGenerator private constructor(val config: StTotpConfig) {

    /**
     * Built once per instance, so a new configuration needs a new instance.
     */
    val generator: app.totp.factory.TotpGenerator = HmacTotpGenerator(config)

    companion object {
        @Volatile
        private var instance: TotpGenerator? = null

        /** The engine for this configuration; the held one is kept while its configuration is equal. */
        fun getInstance(config: StTotpConfig): TotpGenerator =
            synchronized(this) {
                // A config equal to the held one reuses the engine; otherwise a copy is kept, so
                // the held config is not the caller's object.
                instance?.takeIf { it.config == config } ?: TotpGenerator(config.copy()).also { instance = it }
            }

        /** Replaces the engine with one built for the new configuration. */
        fun updateInstance(config: StTotpConfig): TotpGenerator =
            synchronized(this) { TotpGenerator(config.copy()).also { instance = it } }
    }
}
