package app.biometric

import com.melvavo.data.MelvaVoResult
import com.melvavo.error.StBiometricResult

/** Turns a biometric outcome into the SDK's result of code and message. */
object BiometricResultMapper {
    /**
     * Code and message pass through unchanged; no other field of the outcome is kept.
     */
    fun toMelvaVoResult(result: StBiometricResult): MelvaVoResult = MelvaVoResult(result.code, result.message)
}
