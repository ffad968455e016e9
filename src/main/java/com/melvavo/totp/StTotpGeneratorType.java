package com.melvavo.totp;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * The StTotpGeneratorType enum represents the types of TOTP generators supported by the MelvaVo SDK.
 *
 * <p> This enum provides two possible types of TOTP generators.
 * - <b>TINK:</b> This type represents Tink-based TOTP generation.
 * - <b>KEY_SPEC:</b> This type represents key-spec based TOTP generation.
 */
@Keep
public enum StTotpGeneratorType {

    /**
     * The TINK enum value corresponds to a Tink-based TOTP generator.
     */
    TINK,

    /**
     * The KEY_SPEC enum value corresponds to a key-spec based TOTP generator.
     */
    KEY_SPEC;

    /**
     * Built once from values(), TINK first, KEY_SPEC second; reordering the constants changes
     * their ordinals and the order of the list.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the shared list rather than a copy.
     */
    @NotNull
    public static EnumEntries<StTotpGeneratorType> getEntries() {
        return $ENTRIES;
    }
}
