package keystore

/** Name of the platform key store that holds the soft token's device-bound keys. */
object KeystoreProvider {
    /**
     * Provider name given to KeyStore.getInstance and KeyGenerator.getInstance.
     */
    const val ANDROID_KEYSTORE = "AndroidKeyStore"
}
