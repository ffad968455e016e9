package com.melvavo.deviceidentifier.enum_;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Enum class representing the different types of devices.
 */
@Keep
public enum StDeviceTypeIdentifierType {

    /**
     * Represents mobile devices.
     */
    MOBILE,

    /**
     * Represents tablet devices.
     */
    TABLET,

    /**
     * Represents smart TV devices.
     */
    SMART_TV,

    /**
     * Represents car devices.
     */
    CAR,

    /**
     * Represents desktop devices.
     */
    DESKTOP,

    /**
     * Represents devices of unknown type.
     */
    UNKNOWN;

    /**
     * Built once from values() in declaration order, so UNKNOWN is always the last entry; a
     * constant added after it would change that.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the shared list, no fresh array per call as with values().
     */
    @NotNull
    public static EnumEntries<StDeviceTypeIdentifierType> getEntries() {
        return $ENTRIES;
    }
}
