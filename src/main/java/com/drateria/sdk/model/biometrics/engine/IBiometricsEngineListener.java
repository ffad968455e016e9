package com.drateria.sdk.model.biometrics.engine;

import com.drateria.sdk.model.business.ICallback;
import com.drateria.sdk.model.domain.BiometricsResult;

import java.util.Map;

public interface IBiometricsEngineListener<InputType> {
    /** Sampling can start; the listener calls the callback when it wants the first sample. */
    void onSamplingReady(ICallback startSampling);

    void onComplete(Map<String, BiometricsResult<InputType>> results);

    void onCancelled();

    /**
     * Failure and error are separate calls, matching the isError flag in BiometricOutcome.
     */
    void onFailure(int code, String message);

    void onTimeout();

    void onError(int code, String message);
}
