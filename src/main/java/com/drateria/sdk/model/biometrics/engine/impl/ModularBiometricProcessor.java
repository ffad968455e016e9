package com.drateria.sdk.model.biometrics.engine.impl;

import com.drateria.sdk.model.biometrics.engine.processing.handling.BiometricOutcome;
import com.drateria.sdk.model.biometrics.engine.processing.handling.IBiometricResultHandler;
import com.drateria.sdk.model.biometrics.engine.sampling.ISamplingMessageListener;
import com.drateria.sdk.model.biometrics.exception.BiometricsException;
import com.drateria.sdk.model.domain.BiometricsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of an engine run: finds the subject in basic samples, processes detailed samples
 * into a result, and judges the result with its handler.
 */
public abstract class ModularBiometricProcessor<InputType, SubjectType> {
    private final long timeout;
    private final IBiometricResultHandler<InputType> resultHandler;
    /**
     * Protected so subclasses can reach the samplers. Null listeners are never added.
     */
    protected final List<ISamplingMessageListener> sampleListeners = new ArrayList<>();

    protected ModularBiometricProcessor(long timeout, IBiometricResultHandler<InputType> resultHandler) {
        this.timeout = timeout;
        this.resultHandler = resultHandler;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Does nothing by default. Subclasses override it to set up, and they may throw.
     */
    public void init() throws BiometricsException {
    }

    /**
     * Drops the sample listeners, so a processor reused after uninit must be given them again.
     */
    public void uninit() {
        sampleListeners.clear();
    }

    public void addSampleListener(ISamplingMessageListener listener) {
        if (listener != null) sampleListeners.add(listener);
    }

    public void pause() {
    }

    public void resume() {
    }

    /** The subject found in a basic sample, or null to ask for the next one. */
    public abstract SubjectType detectSubject(InputType sample) throws BiometricsException;

    /** True when the detailed sample completed the result. */
    public abstract boolean processSample(InputType sample) throws BiometricsException;

    public abstract BiometricsResult<InputType> getResults();

    /**
     * Delegates to the handler given at construction. A null handler makes this throw
     * NullPointerException.
     */
    public BiometricOutcome handleResult(BiometricsResult<InputType> result) {
        return resultHandler.handleResult(result);
    }
}
