package com.melvavo.deviceidentifier.enum_;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Enum class representing the different device platforms.
 */
@Keep
public enum StDevicePlatform {

    /**
     * Represents devices running on the Android platform.
     */
    ANDROID;

    /**
     * Built once from values(); with a single constant the list always has exactly one entry.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Every call returns the same shared list.
     */
    @NotNull
    public static EnumEntries<StDevicePlatform> getEntries() {
        return $ENTRIES;
    }
}
