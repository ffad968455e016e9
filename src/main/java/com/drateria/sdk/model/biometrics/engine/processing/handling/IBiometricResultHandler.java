package com.drateria.sdk.model.biometrics.engine.processing.handling;

import com.drateria.sdk.model.domain.BiometricsResult;

public interface IBiometricResultHandler<InputType> {
    /**
     * Turns a processor's result into a verdict. ModularBiometricProcessor.handleResult delegates
     * here.
     */
    BiometricOutcome handleResult(BiometricsResult<InputType> result);
}
