package com.drateria.sdk.model.biometrics.engine.sampling;

public interface IDetailedSamplingReadyListener<InputType, SubjectType> {
    /**
     * Receives the request through which detailed samples are then asked for.
     */
    void onSamplingReady(IDetailedSampleRequest<InputType, SubjectType> request);
}
