/*
 * Stand-in for the biometric SDK's native licence check (a vendor library that is not to be had).
 * It verifies no licence: every licence is refused with CRYPTOGRAPHIC_FAILURE, no features are
 * extracted and no message is decrypted. The listener is never called.
 */
package com.drateria.sdk.licensing;

import android.content.Context;

import com.drateria.sdk.model.domain.LicenseStatus;

public final class LicensingWrapper {
    private LicensingWrapper() {
    }

    public static int validateLicence(Context context, String licence, ILicensingListener listener) {
        return LicenseStatus.CRYPTOGRAPHIC_FAILURE.getCode();
    }

    public static String extractLicenceFeatures(String licence) {
        return null;
    }

    public static int decryptMessage(Context context, String message, ILicensingListener listener) {
        return LicenseStatus.CRYPTOGRAPHIC_FAILURE.getCode();
    }
}
