package com.drateria.sdk.model.biometrics.engine.sampling;

public interface IDetailedSampleAvailableListener<InputType> {
    /**
     * Receives a detailed sample, the kind that processSample takes.
     */
    void onSampleAvailable(InputType sample);
}
