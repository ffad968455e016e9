package com.drateria.sdk.model.biometrics.results.handling;

import java.util.Map;

/**
 * Receives the outcome of a biometric flow, as read by
 * {@link com.drateria.sdk.model.biometrics.results.BiometricResultsParser}.
 */
public interface IBiometricResultsHandler {
    /** Results by biometric id (e.g. "4F"), each component's byte arrays. */
    void handleSuccess(Map<String, byte[][]> results);

    /**
     * Never null when called from BiometricResultsParser, which supplies a default message.
     */
    void handleError(String message);

    void handleCancellation();

    void handleFailure();
}
