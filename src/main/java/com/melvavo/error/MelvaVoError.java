package com.melvavo.error;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Enum representing different error codes and messages for MelvaVo operations.
 */
@Keep
public enum MelvaVoError implements StResultCode {
    /**
     * Error for ST PIN validation failed.
     */
    ST_PIN_VALIDATION_FAILED(1200, "ST Pin Validation Failed."),

    /**
     * Error for high-risk TOTP generation failure.
     */
    HIGH_RISK_TOTP_FAILED(1201, "Unable to generate high risk TOTP."),

    /**
     * Error for low-risk TOTP generation failure.
     */
    LOW_RISK_TOTP_FAILED(1202, "Unable to generate low risk TOTP."),

    /**
     * Error for MelvaVo registration not found on device.
     */
    REGISTRATION_NOT_FOUND(1203, "Registration Not available on device."),

    /**
     * Error for retrieving the ST PIN failure.
     */
    FAILED_TO_RETRIEVE_ST_PIN(1204, "Failed to retrieve ST Pin"),

    /**
     * Codes 1400 to 1403 hold PIN verification outcomes, including the success case, so a value
     * from this enum does not always mean failure.
     */
    PIN_VERIFICATION_SUCCESS(1400, "ST PIN validation successful"),
    PIN_VERIFICATION_FAILED(1401, "Invalid ST PIN"),
    /**
     * The message text hard-codes zero remaining attempts, so no remaining count is carried in
     * this constant.
     */
    PIN_VERIFICATION_EXCEED(1402, "Invalid ST PIN, retry count exceeded with 0 remaining attempts"),
    PIN_CONFIGURATION_NOT_FOUND(1403, "No PIN configuration found for this user");

    /**
     * Built once from values(); the list order follows declaration order, not code order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The error code associated with the enum instance.
     */
    private final int code;

    /**
     * The error message associated with the enum instance.
     */
    private final @NotNull String message;

    /**
     * Constructs an enum instance with the specified code and message.
     *
     * @param code    The error code.
     * @param message The error message.
     */
    MelvaVoError(int code, String message) {
        // The code is fixed per constant; no two constants in this enum share a code, so the code
        // can identify a constant, and a new constant needs an unused number.
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the same shared list on every call.
     */
    @NotNull
    public static EnumEntries<MelvaVoError> getEntries() {
        return $ENTRIES;
    }

    /**
     * Gets the error code.
     *
     * @return The error code.
     */
    @Override
    public int getCode() {
        return code;
    }


    /**
     * Gets the error message.
     *
     * @return The error message.
     */
    @Override
    public @NotNull String getMessage() {
        return message;
    }
}
