package com.drateria.sdk.model.biometrics.engine.sampling;

public interface ISampleRequest<InputType> {
    /**
     * Asks for one basic sample, and the listener gets it when it is available.
     */
    void requestSample(ISampleAvailableListener<InputType> listener);
}
