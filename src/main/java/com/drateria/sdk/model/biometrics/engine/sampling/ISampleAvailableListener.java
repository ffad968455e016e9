package com.drateria.sdk.model.biometrics.engine.sampling;

public interface ISampleAvailableListener<InputType> {
    /**
     * Receives a basic sample, the kind that detectSubject looks at.
     */
    void onSampleAvailable(InputType sample);
}
