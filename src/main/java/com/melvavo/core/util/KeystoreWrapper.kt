/*
 * Hands callers the single KeystoreProvider object; nothing is created or cached here.
 */
package com.melvavo.core.util

import keystore.KeystoreProvider

class KeystoreWrapper {
    companion object {
        fun getInstance(): KeystoreProvider {
            return KeystoreProvider
        }
    }
}
