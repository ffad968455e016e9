package com.drateria.sdk.model.biometrics.config;

import com.drateria.sdk.model.domain.MetaBiometricComponent;

/**
 * The biometric components an SDK instance offers.
 */
public interface IConfiguration {
    /**
     * ManifestVeridiumSDKModel returns an empty array, not null, when none are declared.
     */
    MetaBiometricComponent[] detectComponents();
}
