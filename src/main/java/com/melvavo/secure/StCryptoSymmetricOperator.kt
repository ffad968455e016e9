package com.melvavo.secure

import crypto.SymmetricCryptoHolder

/** Access to the one symmetric (AES) crypto holder of the process. */
class StCryptoSymmetricOperator {
    companion object {
        fun getInstance(): SymmetricCryptoHolder =
            SymmetricCryptoHolder.instance ?: synchronized(this) {
                // Checked again under the lock, so racing callers share one holder.
                SymmetricCryptoHolder.instance ?: SymmetricCryptoHolder().also { SymmetricCryptoHolder.instance = it }
            }
    }
}
