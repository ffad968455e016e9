package com.drateria.sdk.model.biometrics.engine.sampling;

/**
 * Basic samples feed detectSubject. Detailed samples of the found subject feed processSample.
 */
public interface IBiometricSampler<InputType, SubjectType> {
    void init(ISamplerErrorListener errorListener);

    void uninit();

    void startSampling(ISamplingReadyListener<InputType> listener);

    void startDetailedSampling(IDetailedSamplingReadyListener<InputType, SubjectType> listener);
}
