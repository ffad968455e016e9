package com.drateria.sdk.fourf;

import com.drateria.sdk.model.biometrics.validation.IBiometricsValidator;

/**
 * The 4F component runs where {@link SupportDefinition} supports the device.
 */
public class FourFValidator implements IBiometricsValidator {

    @Override
    public boolean isAvailable() {
        return SupportDefinition.queryDeviceSupported();
    }

    @Override
    public boolean isEnrollmentSupported() {
        // Enrolment is supported exactly where the device is supported; there is no separate
        // check.
        return isAvailable();
    }
}
