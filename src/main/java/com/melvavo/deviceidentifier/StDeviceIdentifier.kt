package com.melvavo.deviceidentifier

import android.content.Context

import identifier.DeviceIdentifierSingleton

/**
 * StDeviceIdentifier - Core device identifier
 *
 * Provides access to the shared device identifier instance
 */
class StDeviceIdentifier {
    companion object {
        /**
         * Get the instance of DeviceIdentifierSingleton
         *
         * Create it if it doesn't exist, return the existing instance if it does
         *
         * @param context Application context
         * @return DeviceIdentifierSingleton instance
         */
        fun getInstance(context: Context): DeviceIdentifierSingleton {
            // Double-checked locking: the unlocked read skips the lock once set, and the second
            // read inside synchronized stops two threads both constructing one. The context is
            // used only on first creation; later calls ignore it.
            return DeviceIdentifierSingleton.instance ?: synchronized(this) {
                DeviceIdentifierSingleton.instance
                    ?: DeviceIdentifierSingleton(context).also { DeviceIdentifierSingleton.instance = it }
            }
        }
    }
}
