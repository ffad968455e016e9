/*
 * Licence operations exposed to the SDK: validating a licence into a status with its models,
 * verifying a message into its decrypted text, and reading licence features.
 */
package com.drateria.sdk.licensing;

import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.licensing.model.LicenseValidationOutput;

public interface LicensingService {
    LicenseValidationOutput validateLicence(String licence) throws LicenseException;

    String verifyMessage(String message) throws LicenseException;

    String extractLicenceFeatures(String licence);
}
