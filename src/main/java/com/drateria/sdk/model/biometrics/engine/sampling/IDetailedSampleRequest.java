package com.drateria.sdk.model.biometrics.engine.sampling;

public interface IDetailedSampleRequest<InputType, SubjectType> {
    /**
     * Asks for a detailed sample of a subject found by detectSubject.
     */
    void requestSample(SubjectType subject, IDetailedSampleAvailableListener<InputType> listener);
}
