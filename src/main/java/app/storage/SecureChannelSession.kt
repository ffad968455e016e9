package app.storage

/**
 * Keys of one secure channel with the server: this client's RSA pair (Base64) and the server's
 * symmetric key once received. Each call gives a new, empty session.
 */
class SecureChannelSession private constructor() {
    var privateKey: String? = null
    var clientPublicKey: String? = null
    var serverKey: String? = null

    companion object {
        /**
         * Not a singleton: every call returns a fresh session with all three keys null.
         */
        fun getInstance(): SecureChannelSession = SecureChannelSession()
    }
}
