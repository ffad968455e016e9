package com.melvavo.secure.type;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Enum class representing the different types of cryptography.
 */
@Keep
public enum StCryptographyType {
    /**
     * Represents asymmetric cryptography.
     */
    ASYMMETRIC,

    /**
     * Represents symmetric cryptography.
     */
    SYMMETRIC;

    /**
     * Built once from values(), ASYMMETRIC first, SYMMETRIC second; reordering the constants
     * changes their ordinals.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the same shared list each call.
     */
    @NotNull
    public static EnumEntries<StCryptographyType> getEntries() {
        return $ENTRIES;
    }
}
