/*
 * Registers the device for a user, saves the shared and high-risk keys, stores the PIN under a
 * per-user key and appends it to the PIN history. Success is reported as a Boolean.
 */
package com.melvavo.session

import com.melvavo.exception.SaveStPinFailedException
import com.melvavo.exception.SessionNotFoundException

internal class RegisterPinTask(
    private val session: MelvaVoManager,
    private val userId: String,
    private val secret: String,
    private val publicKey: String,
    private val deviceKey: String,
    private val pin: String,
    private val version: Int
) {
    suspend operator fun invoke(): Boolean {
        // Every exception, including the two thrown below, becomes false. Steps that already ran,
        // such as registerDevice and the saved keys, stay in place.
        return try {
            session.registerDevice(userId, secret, version)
            session.saveSharedKey(publicKey)
            session.saveHighRiskSharedKey(deviceKey)
            
            if (session.hasUser()) {
                try {
                    // The storage key joins pinKeyPrefix and userId with a dot; for example,
                    // prefix pin and user u1 give pin.u1.
                    session.secureStorage.putString("${session.pinKeyPrefix}.${session.userId}", pin)
                } catch (e: Exception) {
                    throw SaveStPinFailedException(cause = e)
                }
            } else {
                throw SessionNotFoundException()
            }
            
            // Save pin to history
            val previousPins = session.getPreviousPins()
            previousPins.add(pin)
            // History keeps the newest three entries: a list [a, b, c] plus d becomes [b, c, d].
            if (previousPins.size > 3) {
                previousPins.removeAt(0)
            }
            session.savePreviousPins(previousPins)
            
            true
        } catch (e: Exception) {
            false
        }
    }
}
