package com.drateria.sdk.model.biometrics.engine.processing.matching;

import com.drateria.sdk.model.domain.BiometricsResult;

public interface IBiometricMatcher {
    /**
     * Accepts a result of any input type and returns true when the probe matches.
     */
    boolean matchBiometrics(BiometricsResult<?> probe);
}
