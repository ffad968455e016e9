package com.drateria.sdk.model.biometrics.engine.sampling;

public interface ISamplingReadyListener<InputType> {
    /**
     * The request handed here is used to ask for the first basic sample.
     */
    void onSamplingReady(ISampleRequest<InputType> kickoffTrigger);
}
