package com.drateria.sdk.model.biometrics.engine.sampling;

/**
 * Marks a sampler that takes the processors' messages; the engine hands it to each processor.
 */
public interface ISamplingMessageListener {
}
