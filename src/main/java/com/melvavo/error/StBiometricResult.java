package com.melvavo.error;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Enum representing various biometric authentication results with associated codes and messages.
 */
@Keep
public enum StBiometricResult implements StResultCode {

    /**
     * An error occurred while trying to authenticate.
     */
    BIOMETRIC_AUTHENTICATION_ERROR(1301, "Biometric authentication error"),

    /**
     * Biometric authentication failed.
     */
    BIOMETRIC_AUTHENTICATION_FAILED(1302, "Biometric authentication failed"),

    /**
     * No biometrics are enrolled on this device.
     */
    BIOMETRIC_NONE_ENROLLED(1303, "No biometrics have been enrolled on the device"),

    /**
     * The device does not have the required biometric capabilities to perform biometric authentication.
     */
    BIOMETRIC_NOT_SUPPORTED(1304, "This device doesn't have biometric features"),

    /**
     * Biometric authentication registration successful.
     */
    BIOMETRIC_REGISTRATION_SUCCESS(1305, "App can authenticate using biometrics"),

    /**
     * Biometric authentication registration failed.
     */
    BIOMETRIC_REGISTRATION_FAILED(1306, "Biometrics registration failed"),

    /**
     * Biometric authentication removed.
     */
    BIOMETRIC_DEREGISTER_SUCCESS(1307, "Biometrics deregister successfully"),

    /**
     * Biometric authentication failed to remove.
     */
    BIOMETRIC_DEREGISTER_FAILED(1308, "Biometrics deregister failed"),

    /**
     * Biometric authentication not enabled.
     */
    BIOMETRIC_NOT_ENABLED(1309, "Biometric not enabled"),

    /**
     * Device biometric changed.
     */
    BIOMETRIC_CHANGE_DETECTED(1310, "Biometric enrollment change detected"),

    /**
     * Biometrics not changed.
     */
    BIOMETRIC_NOT_CHANGED(1311, "Biometrics not changed");

    /**
     * Built once from values() in declaration order, which matches ascending code order from 1301
     * to 1311.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The status code associated with the biometric authentication result.
     */
    private final int code;

    /**
     * The message associated with the biometric authentication result.
     */
    private final @NotNull String message;

    /**
     * Constructor for the enum instances.
     *
     * @param code    The status code associated with the biometric authentication result.
     * @param message The message associated with the biometric authentication result.
     */
    StBiometricResult(int code, String message) {
        // Codes run 1301 to 1311 with no gaps or repeats, separate from the 1200 and 1400 ranges
        // in MelvaVoError, so a code can be told apart from those values across both enums that
        // implement StResultCode; new constants should keep their codes unique.
        this.code = code;
        this.message = message;
    }

    /**
     * Every call returns the same shared list instead of a new array.
     */
    @NotNull
    public static EnumEntries<StBiometricResult> getEntries() {
        return $ENTRIES;
    }

    /**
     * Gets the status code associated with the biometric authentication result.
     *
     * @return The status code.
     */
    @Override
    public int getCode() {
        // Success results such as 1305 and 1307 come through the same getter as errors, so callers
        // must inspect the specific constant or code, not just the presence of a result.
        return code;
    }

    /**
     * Gets the message associated with the biometric authentication result.
     *
     * @return The message.
     */
    @Override
    public @NotNull String getMessage() {
        return message;
    }
}
