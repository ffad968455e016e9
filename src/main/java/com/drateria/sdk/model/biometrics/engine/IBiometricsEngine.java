package com.drateria.sdk.model.biometrics.engine;

import com.drateria.sdk.model.biometrics.engine.impl.ModularBiometricProcessor;
import com.drateria.sdk.model.biometrics.exception.BiometricsException;
import com.drateria.sdk.model.biometrics.factory.IBiometricSamplerFactory;

/**
 * Runs processors over the samples of a sampler and reports to a listener.
 */
public interface IBiometricsEngine<InputType, SubjectType> {
    /**
     * The processors are generic varargs, and the unchecked suppression covers the heap-pollution
     * warning this causes at the declaration.
     */
    @SuppressWarnings("unchecked")
    IBiometricsEngine<InputType, SubjectType> addProcessors(ModularBiometricProcessor<InputType, SubjectType>... processors);

    int getErrorCode();

    String getErrorMessage();

    BiometricsEngineState getState();

    long getTimeout();

    /**
     * Takes several states, so one call can test membership in a set of them.
     */
    boolean isInState(BiometricsEngineState... states);

    void pause();

    void resume() throws BiometricsException;

    void setEngineListener(IBiometricsEngineListener<InputType> listener);

    void start(IBiometricSamplerFactory<InputType, SubjectType> factory, IBiometricsEngineListener<InputType> listener) throws BiometricsException;

    void stop() throws BiometricsException;
}
