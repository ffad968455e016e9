package com.drateria.sdk.model.biometrics.factory;

import com.drateria.sdk.model.biometrics.engine.sampling.IBiometricSampler;

public interface IBiometricSamplerFactory<InputType, SubjectType> {
    /**
     * The engine's start takes this factory to obtain its sampler.
     */
    IBiometricSampler<InputType, SubjectType> createBiometricSampler();
}
