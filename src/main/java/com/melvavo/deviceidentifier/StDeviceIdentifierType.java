package com.melvavo.deviceidentifier;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Enum class representing the different types of device identifiers.
 */
@Keep
public enum StDeviceIdentifierType {

    /**
     * Represents the hardware ID of the device.
     */
    HARDWARE_ID,

    /**
     * Represents the Android ID of the device.
     */
    ANDROID_ID,

    /**
     * Represents the build ID of the device.
     */
    BUILD_ID;

    /**
     * Entries list built once from values(), so declaration order fixes each constant's position;
     * reordering the constants changes the ordinals and iteration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the same shared list on every call rather than copying the array the way values()
     * does.
     */
    @NotNull
    public static EnumEntries<StDeviceIdentifierType> getEntries() {
        return $ENTRIES;
    }
}
