package com.drateria.sdk.model.domain;

/**
 * Status codes of the native licence check.
 */
public enum LicenseStatus {
    NOT_VERIFIED(-1),
    SUCCESS(0),
    SUCCESS_WITH_GRACE(1),
    ALREADY_INITIALIZED(2),
    CRYPTOGRAPHIC_FAILURE(3);

    private final int code;

    LicenseStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The status with this code, or null for an unknown code. */
    public static LicenseStatus resolve(int code) {
        for (LicenseStatus s : values()) {
            if (s.code == code) return s;
        }
        return null;
    }
}
