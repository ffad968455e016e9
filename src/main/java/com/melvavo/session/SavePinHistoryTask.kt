/*
 * Changes the stored PIN after confirming the current one. The new PIN is first appended to the
 * three-entry history and then written under the per-user storage key. Any failure returns false.
 */
package com.melvavo.session

import app.check.model.isPinCorrect
import com.melvavo.exception.SaveStPinFailedException
import com.melvavo.exception.SessionNotFoundException

internal class SavePinHistoryTask(
    private val session: MelvaVoManager,
    private val currentPin: String,
    private val pin: String
) {
    suspend operator fun invoke(): Boolean {
        return try {
            // A wrong current PIN skips the whole update and returns false.
            if (!session.isPinCorrect(currentPin)) return false
            // History is saved before the PIN itself. If there is no user or the storage write
            // fails below, the new PIN stays in history while the call returns false.
            run {
                // Keep at most the last three PINs
                val previousPins = session.getPreviousPins()
                previousPins.add(pin)
                if (previousPins.size > 3) previousPins.removeAt(0)
                session.savePreviousPins(previousPins)
                
                if (session.hasUser()) {
                    try {
                        session.secureStorage.putString("${session.pinKeyPrefix}.${session.userId}", pin)
                    } catch (ex: Exception) {
                        throw SaveStPinFailedException(cause = ex)
                    }
                } else {
                    throw SessionNotFoundException()
                }
            }
            true
        } catch (e: Exception) { false }
    }
}
