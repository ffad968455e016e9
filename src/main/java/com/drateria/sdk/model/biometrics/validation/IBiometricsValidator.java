package com.drateria.sdk.model.biometrics.validation;

/**
 * Tells whether a biometric component can run on this device; implementations have a public
 * no-argument constructor.
 */
public interface IBiometricsValidator {
    boolean isAvailable();

    /**
     * Asked separately from isAvailable, so the two answers can differ.
     */
    boolean isEnrollmentSupported();
}
