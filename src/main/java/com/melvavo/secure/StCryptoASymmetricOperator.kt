package com.melvavo.secure

import crypto.AsymmetricCryptoHolder

/** Access to the one asymmetric (RSA) crypto holder of the process. */
class StCryptoASymmetricOperator {
    companion object {
        fun getInstance(): AsymmetricCryptoHolder =
            AsymmetricCryptoHolder.instance ?: synchronized(this) {
                // Checked again under the lock, so racing callers share one holder.
                AsymmetricCryptoHolder.instance ?: AsymmetricCryptoHolder().also { AsymmetricCryptoHolder.instance = it }
            }
    }
}
