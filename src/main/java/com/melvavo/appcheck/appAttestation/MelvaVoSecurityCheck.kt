package com.melvavo.appcheck.appAttestation

import android.content.Context
import app.check.model.AppCheckConfig
import app.polling.loop.AttestationChecker

/**
 * Holds the process-wide AttestationChecker, which runs the security checks and the location
 * check built from one context and config.
 */
class MelvaVoSecurityCheck private constructor() {

    companion object {
        /**
         * Returns the existing checker, or builds it from the context and config on first use.
         */
        fun getInstance(context: Context, config: AppCheckConfig): AttestationChecker =
            AttestationChecker.instance ?: synchronized(this) {
                // Checked again inside the lock, so racing threads build one checker; once it
                // exists, later context and config arguments are ignored.
                AttestationChecker.instance ?: AttestationChecker(context, config).also { AttestationChecker.instance = it }
            }
    }
}
